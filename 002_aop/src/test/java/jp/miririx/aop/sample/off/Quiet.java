/*
 * Lies in a package marked @Enhance(false), so optOut expects value() to log nothing.
 */
package jp.miririx.aop.sample.off;

public class Quiet {
    public int value() {
        return 1;
    }
}
