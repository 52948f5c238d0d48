/*
 * Methods with fixed results; the tests see them only as changed by the appended configs.
 */
package jp.miririx.aop.sample;

public class Appended {
    public String first() {
        return "first";
    }

    public String last() {
        return "last";
    }
}
