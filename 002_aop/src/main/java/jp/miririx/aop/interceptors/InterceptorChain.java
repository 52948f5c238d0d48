/*
 * Collects the interceptors for one reflected member and runs them around each call to it. Objects
 * that are not AOP Alliance interceptors are wrapped as annotated interceptors before being
 * stored. Under the default pointcut, additions are dropped for constructors and for methods that
 * isImplMethod rejects. Each invoke or construct wraps the incoming invocation in a fresh nested
 * invocation, which runs the stored interceptors in insertion order before the original call.
 */
package jp.miririx.aop.interceptors;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.miririx.aop.annotation.Enhance;
import jp.miririx.aop.janerics.GenericsMethodUtil;

import org.aopalliance.intercept.ConstructorInvocation;
import org.aopalliance.intercept.Interceptor;
import org.aopalliance.intercept.MethodInvocation;

@Enhance(false)
public class InterceptorChain implements
		org.aopalliance.intercept.MethodInterceptor,
		ConstructorInterceptor {

	/**
	 * Insertion order is the order in which interceptors run, the first added being the outermost.
	 */
	private List<Interceptor> interceptors = new ArrayList<Interceptor>();
	private AccessibleObject staticPart;
	private boolean isDefaultPointcut;

	public InterceptorChain(AccessibleObject staticPart,
			boolean isDefaultPointcut) {
		this.staticPart = staticPart;
		this.isDefaultPointcut = isDefaultPointcut;
	}

	public void add(Object interceptor) {
		if (interceptor instanceof org.aopalliance.intercept.Interceptor) {
			add((Interceptor) interceptor);
		} else {
			// The wrapper is only a method interceptor, so objects added this way never run around
			// constructors.
			add(new JeeSpecInterceptorWrapper(interceptor));
		}
	}

	public void add(Interceptor interceptor) {

		// the default pointcut skips constructors and non-implementation methods
		if (isDefaultPointcut) {
			if (staticPart instanceof Constructor<?>) {
				return;
			}
			if (staticPart instanceof Method
					&& !GenericsMethodUtil.isImplMethod((Method) staticPart)) {
				return;
			}
		}
		interceptors.add(interceptor);
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		// A new nested invocation per call keeps each call's position in the chain separate from
		// concurrent or repeated calls.
		MethodInvocation nestInvocation = new NestedMethodInvocation(
				invocation, interceptors);
		return nestInvocation.proceed();
	}

	public Object construct(ConstructorInvocation invocation) throws Throwable {
		// The nested invocation keeps only the constructor interceptors from the list.
		ConstructorInvocation nestInvocation = new NestedConstructorInvocation(
				invocation, interceptors);
		return nestInvocation.proceed();
	}

}
