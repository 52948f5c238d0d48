/*
 * Pass-through interceptor for both constructors and methods: each call just proceeds along the
 * chain and returns that result unchanged.
 */
package jp.miririx.aop.interceptors;

import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.ConstructorInvocation;
import org.aopalliance.intercept.MethodInvocation;

@Enhance(false)
public class EmptyInterceptor extends AbstractInterceptor implements
		ConstructorInterceptor, MethodInterceptor {

	public Object construct(ConstructorInvocation invocation) throws Throwable {
		return invocation.proceed();
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		return invocation.proceed();
	}

}
