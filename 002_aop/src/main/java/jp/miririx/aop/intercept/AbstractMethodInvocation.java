/*
 * Base for invocations of a method that stores everything through AbstractInvocation. Since the
 * static part is typed loosely, getMethod throws ClassCastException when a Constructor was stored.
 */
package jp.miririx.aop.intercept;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.MethodInvocation;

@Enhance(false)
public abstract class AbstractMethodInvocation extends AbstractInvocation
		implements MethodInvocation {

	public AbstractMethodInvocation(Object target, Class<?> targetClass,
			AccessibleObject staticPart, Object... arguments) {
		super(target, targetClass, staticPart, arguments);
	}

	public Method getMethod() {
		return (Method) getStaticPart();
	}

}
