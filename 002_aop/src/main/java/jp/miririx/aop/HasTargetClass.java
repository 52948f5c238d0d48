package jp.miririx.aop;

/**
 * An invocation that knows the class it was woven into.
 */
public interface HasTargetClass {

    /**
     * Can differ from the declaring class of the called method.
     */
    Class<?> getTargetClass();

}
