/*
 * Interface implemented by Worker; its run is intercepted, while Worker.extra is not.
 */
package jp.miririx.aop.sample;

public interface Task {
    int run(int times);
}
