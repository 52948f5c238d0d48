/*
 * Implements Task and Comparable. The test expects run and compareTo to be intercepted, but not
 * extra, which no interface declares.
 */
package jp.miririx.aop.sample;

public class Worker implements Task, Comparable<Worker> {
    private final String state;

    public Worker() {
        state = "constructed";
        // The constructor logs by itself, so "constructed" comes before the intercepted calls and
        // no "this" entry is expected.
        Recorder.LOG.add(state);
    }

    public int run(int times) {
        return times;
    }

    public int extra() {
        return 0;
    }

    public int compareTo(Worker other) {
        return 0;
    }
}
