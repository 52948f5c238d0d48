/*
 * Numbers each instance in creation order through a shared static counter.
 */
package jp.miririx.aop.sample;

public class Counter {
    public static int count;
    public final int number;

    public Counter() {
        number = ++count;
    }
}
