package jp.miririx.aop.sample;

public class Worker implements Task, Comparable<Worker> {
    public Worker() {
        Recorder.LOG.add("constructed");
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
