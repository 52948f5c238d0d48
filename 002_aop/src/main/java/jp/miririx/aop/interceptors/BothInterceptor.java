/*
 * Interceptor for both constructors and methods that sends each construct and invoke call to one
 * abstract process method. Subclasses can tell the two apart with getTargetClass or an instanceof
 * test on the invocation.
 */
package jp.miririx.aop.interceptors;

import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.ConstructorInvocation;
import org.aopalliance.intercept.Invocation;
import org.aopalliance.intercept.MethodInvocation;

@Enhance(false)
public abstract class BothInterceptor extends AbstractInterceptor implements
		ConstructorInterceptor, MethodInterceptor {

	public Object construct(ConstructorInvocation invocation) throws Throwable {
		return process(invocation);
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		return process(invocation);
	}

	protected abstract Object process(Invocation invocation) throws Throwable;
}
