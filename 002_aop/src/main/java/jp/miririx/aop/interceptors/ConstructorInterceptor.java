/*
 * Extends the AOP Alliance ConstructorInterceptor interface and adds no members.
 */
package jp.miririx.aop.interceptors;

import jp.miririx.aop.annotation.Enhance;

@Enhance(false)
public interface ConstructorInterceptor extends
		org.aopalliance.intercept.ConstructorInterceptor {
}
