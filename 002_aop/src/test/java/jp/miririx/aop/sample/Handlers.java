/*
 * NumberFormatException is an IllegalArgumentException, yet it gets -2 from its exact handler
 * rather than -1, because ThrowsInterceptor picks the nearest type.
 */
package jp.miririx.aop.sample;

import jp.miririx.aop.annotation.HandleThrowable;
import jp.miririx.aop.interceptors.ThrowsInterceptor;

import org.aopalliance.intercept.MethodInvocation;

public class Handlers extends ThrowsInterceptor {
    @HandleThrowable
    public int handle(IllegalArgumentException e, MethodInvocation invocation) {
        return -1;
    }

    @HandleThrowable
    public int handle(NumberFormatException e, MethodInvocation invocation) {
        return -2;
    }
}
