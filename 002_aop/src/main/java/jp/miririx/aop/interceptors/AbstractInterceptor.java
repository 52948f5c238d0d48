/*
 * Shared helpers for interceptors to find the class an invocation targets. An invocation that
 * reports its own target class wins; otherwise the declaring class of the invoked method or
 * constructor is used.
 */
package jp.miririx.aop.interceptors;

import jp.miririx.aop.HasTargetClass;

import org.aopalliance.intercept.ConstructorInvocation;
import org.aopalliance.intercept.Interceptor;
import org.aopalliance.intercept.Invocation;
import org.aopalliance.intercept.MethodInvocation;

public abstract class AbstractInterceptor implements Interceptor {

    protected Class<?> getTargetClass(MethodInvocation invocation) {
        Class<?> ret = null;
        // If the invocation reports a null target class, the fallback below still applies; a Foo
        // method inherited from Base then resolves to Base.
        if (invocation instanceof HasTargetClass) {
            ret = ((HasTargetClass) invocation).getTargetClass();
        }
        if (ret == null) {
            ret = invocation.getMethod().getDeclaringClass();
        }
        return ret;
    }

    /**
     * Here a HasTargetClass invocation returns its value directly, even null, without the
     * declaring-class fallback of the typed overloads.
     */
    protected Class<?> getTargetClass(Invocation invocation) {
        if (invocation instanceof HasTargetClass) {
            return ((HasTargetClass) invocation).getTargetClass();
        } else if (invocation instanceof MethodInvocation) {
            // The cast selects the MethodInvocation overload, not a recursive call to this one.
            return getTargetClass((MethodInvocation) invocation);
        } else if (invocation instanceof ConstructorInvocation) {
            return getTargetClass((ConstructorInvocation) invocation);
        }
        // Only method and constructor invocations can be resolved; any other Invocation type is
        // rejected.
        throw new IllegalArgumentException("Unknown type. ["
                + invocation.getClass() + "]");
    }

    protected Class<?> getTargetClass(ConstructorInvocation invocation) {
        Class<?> ret = null;
        if (invocation instanceof HasTargetClass) {
            ret = ((HasTargetClass) invocation).getTargetClass();
        }
        if (ret == null) {
            ret = invocation.getConstructor().getDeclaringClass();
        }
        return ret;
    }

}
