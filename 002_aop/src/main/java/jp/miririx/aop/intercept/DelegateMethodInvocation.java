/*
 * Invocation that ends the chain by calling a delegate Method reflectively on the stored target
 * with the stored arguments. It serves as both a method and a constructor invocation over one
 * static part. Equality compares static part, target and arguments element by element, while the
 * hash uses only the static part, which keeps equal instances in the same bucket.
 */
package jp.miririx.aop.intercept;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.miririx.aop.annotation.Enhance;

import org.aopalliance.intercept.ConstructorInvocation;

@Enhance(false)
public class DelegateMethodInvocation extends AbstractMethodInvocation implements ConstructorInvocation {

	/**
	 * The method actually called by proceed; it can differ from the static part that interceptors
	 * see as the invoked member.
	 */
	private Method delegateMethod;

	public DelegateMethodInvocation(Method delegateMethod, Object target,
			Class<?> targetClass,
			AccessibleObject staticPart,
			Object... arguments) {
		super(target, targetClass, staticPart, arguments);
		this.delegateMethod = delegateMethod;
	}

	public Object proceed() throws Throwable {
		try {
			return delegateMethod.invoke(getThis(), getArguments());
		} catch (InvocationTargetException e) {
			// rethrow the exception thrown by the delegate itself
			Throwable cause = e.getCause();
			if (cause != null) {
				throw cause;
			} else {
				// With no cause to unwrap, the reflective wrapper itself is thrown.
				throw e;
			}
		}
	}

	public Constructor<?> getConstructor() {
		AccessibleObject staticPart = getStaticPart();
		if (staticPart instanceof Constructor<?>) {
			return (Constructor<?>) staticPart;
		}
		// The static part is a Method here, so constructor lookups get null rather than a cast
		// failure.
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof DelegateMethodInvocation)) {
			// For other types the decision goes to the other object's equals, so comparing a
			// wrapper or proxy of an invocation gives the same answer either way round.
			return obj.equals(this);
		}

		DelegateMethodInvocation methodInvocation = (DelegateMethodInvocation) obj;
		if (!getStaticPart().equals(methodInvocation.getStaticPart())) {
			return false;
		}
		// getThis is typed Object, so the element overload below is chosen; two null targets count
		// as equal.
		if (!equals(getThis(), methodInvocation.getThis())) {
			return false;
		}
		// Here the Object[] overload is chosen as the more specific match; for example arguments
		// {1, "a"} and {1, "a"} are equal, but arrays of different lengths never are.
		if (!equals(getArguments(), methodInvocation.getArguments())) {
			return false;
		}
		return true;
	}

	private boolean equals(Object[] arguments1, Object[] arguments2) {
		if (arguments1 == null && arguments2 == null)
			return true;
		if (arguments1 == null && arguments2 != null)
			return false;
		if (arguments1 != null && arguments2 == null)
			return false;

		if (arguments1.length != arguments2.length)
			return false;

		for (int i = 0; i < arguments1.length; i++) {
			Object arg1 = arguments1[i];
			Object arg2 = arguments2[i];
			// Elements go through the Object overload, so a nested array is compared by its own
			// equals, which is identity.
			if (!equals(arg1, arg2)) {
				return false;
			}
		}
		return true;
	}

	private boolean equals(Object arg1, Object arg2) {
		if (arg1 == null && arg2 == null) {
			return true;
		}
		if (arg1 == arg2) {
			return true;
		}
		if (arg1 != null) {
			return arg1.equals(arg2);
		} else {
			// Only reached when arg1 is null and arg2 is not, so this asks arg2 whether it equals
			// null.
			return arg2.equals(arg1);
		}
	}

	@Override
	public int hashCode() {
		// Only the static part is hashed, so invocations that are equal always share a hash.
		return getStaticPart().hashCode();
	}
}
