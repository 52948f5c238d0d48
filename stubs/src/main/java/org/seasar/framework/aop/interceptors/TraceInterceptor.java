/*
 * Stand-in for Seasar2's TraceInterceptor, written for this project from its callers.
 */
package org.seasar.framework.aop.interceptors;

import java.util.Arrays;

import javassist.util.proxy.ProxyFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Prints "BEGIN class#method(args)" before the call and "END class#method(args) : result" after
 * it. The class is that of the target, or the method's declaring class for a static method or a
 * container's proxy.
 */
public class TraceInterceptor implements MethodInterceptor {

    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object target = invocation.getThis();
        Class<?> targetClass = target == null || ProxyFactory.isProxyClass(target.getClass())
                ? invocation.getMethod().getDeclaringClass() : target.getClass();
        String args = Arrays.deepToString(invocation.getArguments() == null ? new Object[0] : invocation.getArguments());
        String call = targetClass.getName() + "#" + invocation.getMethod().getName() + "("
                + args.substring(1, args.length() - 1) + ")";
        System.out.println("BEGIN " + call);
        Object result = invocation.proceed();
        System.out.println("END " + call + " : " + result);
        return result;
    }
}
