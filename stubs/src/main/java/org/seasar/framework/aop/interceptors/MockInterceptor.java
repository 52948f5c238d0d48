/*
 * Stand-in for Seasar2's MockInterceptor, written for this project from its callers.
 */
package org.seasar.framework.aop.interceptors;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Returns the given value without calling on.
 */
public class MockInterceptor implements MethodInterceptor {
    private final Object value;

    public MockInterceptor(Object value) {
        this.value = value;
    }

    public Object invoke(MethodInvocation invocation) {
        return value;
    }
}
