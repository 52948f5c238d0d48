/*
 * Base for invocations of a constructor that keeps target, target class, constructor and arguments
 * in AbstractInvocation and hands the stored static part back typed as a Constructor.
 */
package jp.miririx.aop.intercept;

import java.lang.reflect.Constructor;

import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.ConstructorInvocation;

@Enhance(false)
public abstract class AbstractConstructorInvocation extends AbstractInvocation
		implements ConstructorInvocation {

	public AbstractConstructorInvocation(Object target, Class<?> targetClass,
			Constructor<?> constructor, Object... arguments) {
		super(target, targetClass, constructor, arguments);
	}

	public Constructor<?> getConstructor() {
		return (Constructor<?>) getStaticPart();
	}

}
