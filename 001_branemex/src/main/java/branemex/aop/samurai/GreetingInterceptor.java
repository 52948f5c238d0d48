/*
 * Around-invoke method that prints "Hello " and then continues the intercepted call via the
 * context.
 */
package branemex.aop.samurai;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

public class GreetingInterceptor {
	@AroundInvoke
	public Object invoke(InvocationContext ctx) throws Exception {
		System.out.print("Hello ");
		return ctx.proceed();
	}
}
