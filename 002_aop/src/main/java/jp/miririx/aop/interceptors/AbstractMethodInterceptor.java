/*
 * Abstract base combining the target class lookup with the MethodInterceptor contract.
 */
package jp.miririx.aop.interceptors;

import jp.miririx.aop.annotation.Enhance;

@Enhance(false)
public abstract class AbstractMethodInterceptor extends AbstractInterceptor
        implements MethodInterceptor {
}
