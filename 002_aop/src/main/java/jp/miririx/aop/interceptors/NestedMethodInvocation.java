/*
 * Runs a chain of AOP Alliance method interceptors around an existing invocation. Each proceed
 * call hands this object to the next interceptor, until the list is used up and the parent
 * proceeds. The target, arguments and method are all read from the parent. The index is the only
 * state, so an instance serves one pass.
 */
package jp.miririx.aop.interceptors;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.miririx.aop.HasTargetClass;
import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.Interceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Walks the method interceptors in order and then hands off to the parent; an instance serves one
 * call only.
 */
@Enhance(false)
class NestedMethodInvocation implements MethodInvocation, HasTargetClass {
	private final MethodInvocation parent;
	private final List<org.aopalliance.intercept.MethodInterceptor> interceptors = new ArrayList<org.aopalliance.intercept.MethodInterceptor>();
	/**
	 * The index only grows, so a proceed call after the chain has ended goes straight to the
	 * parent.
	 */
	private int interceptorsIndex;

	public NestedMethodInvocation(MethodInvocation parent,
			List<? extends Interceptor> interceptors) {
		this.parent = parent;
		// Only MethodInterceptor instances are kept; any other kind of Interceptor is skipped
		// without error.
		for (Interceptor interceptor : interceptors) {
			if (interceptor instanceof org.aopalliance.intercept.MethodInterceptor) {
				this.interceptors.add((org.aopalliance.intercept.MethodInterceptor) interceptor);
			}
		}
	}

	/**
	 * With two interceptors A and B: proceed runs A at index 0, A's proceed runs B at index 1, and
	 * B's proceed finds index 2 and calls parent.proceed.
	 */
	public Object proceed() throws Throwable {
		if (interceptorsIndex < interceptors.size())
			return interceptors.get(interceptorsIndex++).invoke(this);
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
		// Prefers the class the parent reports, then the runtime class of the target. For a call
		// with no target, it falls back to the method's declaring class.
		if (parent instanceof HasTargetClass) {
			return ((HasTargetClass) parent).getTargetClass();
		}
		Object thisObject = getThis();
		if (thisObject != null) {
			return thisObject.getClass();
		} else {
			return getMethod().getDeclaringClass();
		}
	}

	public Method getMethod() {
		return parent.getMethod();
	}
}
