package jp.miririx.aop.sample;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Puts its name before the result, to show which config wove the method.
 */
public class Tag implements MethodInterceptor {
    private final String name;

    public Tag(String name) {
        this.name = name;
    }

    public Object invoke(MethodInvocation invocation) throws Throwable {
        // For example, Tag("a") on a method returning "x" gives "a:x"; a null result gives
        // "a:null".
        return name + ":" + invocation.proceed();
    }
}
