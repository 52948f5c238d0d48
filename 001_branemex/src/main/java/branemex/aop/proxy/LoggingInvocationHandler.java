/*
 * Logs each call made through a dynamic proxy, then passes it unchanged to the wrapped target, and
 * logs the name and result on return.
 */
package branemex.aop.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Logs each call through the proxy with its arguments and return value.
 */
public class LoggingInvocationHandler implements InvocationHandler {
	private Object target;

	public LoggingInvocationHandler(Object target) {
		this.target = target;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		System.out.println("call " + method.getName() + " args " + Arrays.toString(args));
		// An exception from the target comes back wrapped in InvocationTargetException, and the
		// return line is then not printed.
		Object result = method.invoke(target, args);
		System.out.println("return " + method.getName() + " " + result);
		return result;
	}
}
