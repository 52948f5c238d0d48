/*
 * One public method returning a fixed string, with no opt-out annotation.
 */
package jp.miririx.aop.sample;

public class Late {
    public String value() {
        return "late";
    }
}
