package jp.miririx.aop;

import jp.miririx.aop.javassist.CtBehavior;

/**
 * Decides which methods and constructors get the interceptor statement.
 */
public interface Pointcut {

    boolean isApplied(CtBehavior methodOrConstructor);

    /**
     * True when the config gave no method attribute, so every name matches.
     */
    boolean isDefaultPointcut();

    String getInterceptorStatement();

}
