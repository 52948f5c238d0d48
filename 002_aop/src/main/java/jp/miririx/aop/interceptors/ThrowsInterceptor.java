package jp.miririx.aop.interceptors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.miririx.aop.annotation.HandleThrowable;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Subclasses declare public {@link HandleThrowable} methods (Throwable, MethodInvocation). What the
 * call throws goes to the handler whose first parameter is the nearest type of it, and the
 * handler's result is returned; what no handler accepts is rethrown unchanged.
 */
public abstract class ThrowsInterceptor extends AbstractMethodInterceptor {

	public Object invoke(MethodInvocation invocation) throws Throwable {
		try {
			return invocation.proceed();
		} catch (Throwable t) {
			// Picked by the thrown class itself, not by the method's declared exceptions.
			Method handler = getHandler(t.getClass());
			if (handler == null) {
				throw t;
			}
			try {
				return handler.invoke(this, t, invocation);
			} catch (InvocationTargetException e) {
				// Unwraps what the handler threw, so callers see the handler's own exception.
				throw e.getCause();
			}
		}
	}

	private Method getHandler(Class<?> throwableClass) {
		// Subclasses are tried before their superclasses, so the most specific handler wins;
		// interfaces are never matched.
		for (Class<?> type = throwableClass; type != null; type = type.getSuperclass()) {
			for (Method method : getClass().getMethods()) {
				if (method.isAnnotationPresent(HandleThrowable.class)
						&& method.getParameterTypes()[0] == type) {
					return method;
				}
			}
		}
		return null;
	}
}
