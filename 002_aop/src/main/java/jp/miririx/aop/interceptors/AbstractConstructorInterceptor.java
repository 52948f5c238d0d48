/*
 * Abstract base combining the target class lookup with the ConstructorInterceptor contract.
 */
package jp.miririx.aop.interceptors;

public abstract class AbstractConstructorInterceptor extends
		AbstractInterceptor implements ConstructorInterceptor {
}
