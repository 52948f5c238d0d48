/*
 * Throws whatever it is given, so a test can pick which exception type reaches the handlers.
 */
package jp.miririx.aop.sample;

public class Risky {
    public int fail(RuntimeException e) {
        throw e;
    }
}
