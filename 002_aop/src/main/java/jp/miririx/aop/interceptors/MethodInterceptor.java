/*
 * Extends the AOP Alliance MethodInterceptor interface and adds no members.
 */
package jp.miririx.aop.interceptors;

import jp.miririx.aop.annotation.Enhance;

@Enhance(false)
public interface MethodInterceptor extends
		org.aopalliance.intercept.MethodInterceptor {
}
