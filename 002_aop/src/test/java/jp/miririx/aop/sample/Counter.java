package jp.miririx.aop.sample;

public class Counter {
    public static int count;

    public Counter() {
        count++;
    }
}
