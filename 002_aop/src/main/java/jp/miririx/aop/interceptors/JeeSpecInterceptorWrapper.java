/*
 * Adapts a plain object with an AroundInvoke method to the AOP Alliance method interceptor
 * contract. On each call it builds an InvocationContext over the incoming MethodInvocation, finds
 * the annotated method and invokes it reflectively with that context. The context's proceed
 * continues the wrapped invocation, and setParameters writes into that invocation's argument
 * array.
 */
package jp.miririx.aop.interceptors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.aopalliance.intercept.MethodInvocation;

public class JeeSpecInterceptorWrapper extends AbstractMethodInterceptor {

	private Object interceptor;

	public JeeSpecInterceptorWrapper(Object interceptor) {
		this.interceptor = interceptor;
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		InvocationContext context = createInvocationContext(invocation);
		// The lookup is repeated on every call; getMethods sees only public methods, including
		// inherited ones, and when several carry AroundInvoke the first one returned is used.
		Method aroundInvokeMethod = getAroundInvokeMethod(interceptor);
		try {
			return aroundInvokeMethod.invoke(interceptor, context);
		} catch (InvocationTargetException e) {
			// rethrow the exception thrown by the @AroundInvoke method itself
			throw e.getCause();
		}
	}

	private InvocationContext createInvocationContext(
			MethodInvocation invocation) {
		return new InvocationContextImpl(invocation.getMethod(), invocation);
	}

	private static Method getAroundInvokeMethod(Object interceptor)
			throws NoSuchMethodException {

		Method[] methods = interceptor.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			AroundInvoke annotation = method.getAnnotation(AroundInvoke.class);
			if (annotation != null) {
				return method;
			}
		}

		// This exception propagates out of invoke, so the intercepted call fails when the object
		// has no public annotated method.
		throw new NoSuchMethodException("@AroundInvoke was not found.");
	}

	public static class InvocationContextImpl implements InvocationContext {

		private Method method;
		private MethodInvocation invocation;
		private Object[] parameters;
		private Map<String, Object> contextData = new HashMap<String, Object>();

		public InvocationContextImpl(Method method, MethodInvocation invocation) {
			this.method = method;
			this.invocation = invocation;
			// This is the invocation's own argument array, not a copy, so getParameters and
			// setParameters both act on what proceed will pass on.
			this.parameters = invocation.getArguments();
		}

		public Map<String, Object> getContextData() {
			return contextData;
		}

		public Method getMethod() {
			return method;
		}

		public Object[] getParameters() {
			return parameters;
		}

		public Object getTarget() {
			return invocation.getThis();
		}

		public Object proceed() throws Exception {
			try {
				return invocation.proceed();
			} catch (Exception e) {
				// Checked and unchecked exceptions pass through unchanged.
				throw e;
			} catch (Throwable t) {
				// Errors and other non-Exception throwables are wrapped, because this contract can
				// only throw Exception.
				throw new Exception(t);
			}
		}

		/**
		 * Copies the values into the invocation's own arguments, which proceed passes on.
		 */
		public void setParameters(Object[] parameters) {
			// The loop runs over the given array, so a longer array ends in
			// ArrayIndexOutOfBoundsException and a shorter one leaves the trailing arguments as
			// they were.
			for (int i = 0; i < parameters.length; i++) {
				this.parameters[i] = parameters[i];
			}
		}

	}
}
