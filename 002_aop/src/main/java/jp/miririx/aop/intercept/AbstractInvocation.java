/*
 * Holds the state common to every invocation here: target object, target class, the reflected
 * member being invoked and its arguments, all fixed at construction. Subclasses add the typed
 * member getter and proceed; the getters return the stored values without copying them.
 */
package jp.miririx.aop.intercept;

import java.lang.reflect.AccessibleObject;

import jp.miririx.aop.HasTargetClass;
import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.Invocation;

@Enhance(false)
public abstract class AbstractInvocation implements Invocation, HasTargetClass {

	private Object target;
	private AccessibleObject staticPart;
	private Object[] arguments;
	private Class<?> targetClass;

	public AbstractInvocation(Object target, Class<?> targetClass,
			AccessibleObject staticPart, Object... arguments) {
		this.target = target;
		this.targetClass = targetClass;
		this.staticPart = staticPart;
		// The varargs array is kept as given, so getArguments hands out this same array and any
		// writes to it change what later callers and proceed see.
		this.arguments = arguments;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public AccessibleObject getStaticPart() {
		return staticPart;
	}

	public Object getThis() {
		return target;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

}
