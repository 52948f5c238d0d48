/*
 * Runs a list of constructor interceptors in order around a parent invocation. Each proceed call
 * advances a shared index and hands this same object to the next interceptor's construct; after
 * the last one it calls the parent's proceed. All other data is read from the parent, so an
 * instance serves one pass through the chain.
 */
package jp.miririx.aop.interceptors;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.miririx.aop.HasTargetClass;
import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.ConstructorInvocation;
import org.aopalliance.intercept.Interceptor;

@Enhance(false)
class NestedConstructorInvocation implements ConstructorInvocation,
		HasTargetClass {
	private final ConstructorInvocation parent;
	/**
	 * The array is kept as given; the list constructor builds a new filtered one.
	 */
	private final org.aopalliance.intercept.ConstructorInterceptor[] interceptors;
	/**
	 * Starts at zero and only grows; once past the end, every further proceed goes to the parent.
	 */
	private int interceptorsIndex;

	public NestedConstructorInvocation(
			ConstructorInvocation parent,
			org.aopalliance.intercept.ConstructorInterceptor... interceptors) {
		this.parent = parent;
		this.interceptors = interceptors;
	}

	public NestedConstructorInvocation(ConstructorInvocation parent,
			List<? extends Interceptor> interceptors) {
		this(parent, toConstructorInterceptors(interceptors));
	}

	private static org.aopalliance.intercept.ConstructorInterceptor[] toConstructorInterceptors(
			List<? extends Interceptor> interceptors) {
		List<org.aopalliance.intercept.ConstructorInterceptor> ret = new ArrayList<org.aopalliance.intercept.ConstructorInterceptor>();
		for (Iterator<? extends Interceptor> iter = interceptors.iterator(); iter
				.hasNext();) {
			Interceptor interceptor = iter.next();
			// Method-only interceptors are left out, and the remaining ones keep their list order.
			if (interceptor instanceof org.aopalliance.intercept.ConstructorInterceptor) {
				ret.add((org.aopalliance.intercept.ConstructorInterceptor) interceptor);
			}
		}
		return ret
				.toArray(new org.aopalliance.intercept.ConstructorInterceptor[ret
						.size()]);
	}

	public Object proceed() throws Throwable {
		// With interceptors A and B: proceed calls A.construct(this), A's proceed calls
		// B.construct(this), and B's proceed reaches parent.proceed.
		if (interceptorsIndex < interceptors.length)
			return interceptors[interceptorsIndex++].construct(this);
		else
			return parent.proceed();
	}

	public Object getThis() {
		return parent.getThis();
	}

	public Object[] getArguments() {
		return parent.getArguments();
	}

	public AccessibleObject getStaticPart() {
		return parent.getStaticPart();
	}

	public Class<?> getTargetClass() {
		if (parent instanceof HasTargetClass) {
			return ((HasTargetClass) parent).getTargetClass();
		}
		// Without a reported class, the runtime class of the target is preferred; with no target,
		// the constructor's declaring class is used.
		Object thisObject = getThis();
		if (thisObject != null) {
			return thisObject.getClass();
		} else {
			return getConstructor().getDeclaringClass();
		}
	}

	public Constructor<?> getConstructor() {
		return parent.getConstructor();
	}
}
