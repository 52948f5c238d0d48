/*
 * Declares two HandleThrowable handlers, one taking NullPointerException and one taking
 * NumberFormatException. Each prints a notice and returns 0 instead of rethrowing.
 */
package branemex.aop;

import jp.miririx.aop.annotation.HandleThrowable;
import jp.miririx.aop.interceptors.ThrowsInterceptor;

import org.aopalliance.intercept.MethodInvocation;

public class MyThrowsInterceptor extends ThrowsInterceptor {
	/** NullPointerException を無視して 0 を返す */
	@HandleThrowable
	public int handle(NullPointerException npe, MethodInvocation invoker) throws Throwable {
		System.out.println("ignore NullPointerException");
		return 0;
	}

	/** NumberFormatException を無視して 0 を返す */
	@HandleThrowable
	public int handle(NumberFormatException nfe, MethodInvocation invoker) throws Throwable {
		System.out.println("ignore NumberFormatException");
		return 0;
	}
}
