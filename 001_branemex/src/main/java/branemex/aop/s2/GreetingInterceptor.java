/*
 * Prints "Hello " without a newline, then proceeds, so the target's output completes the line.
 */
package branemex.aop.s2;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class GreetingInterceptor implements MethodInterceptor {
	private static final long serialVersionUID = 1L;

	public Object invoke(MethodInvocation invocation) throws Throwable {
		System.out.print("Hello ");
		return invocation.proceed();
	}
}
