/*
 * Target of the Calc aspect in the test aop.xml. It has a public method, a static method with a
 * two-dimensional array parameter, and a private method reached through a public one.
 */
package jp.miririx.aop.sample;

import jp.miririx.aop.annotation.Enhance;

public class Calc {
    @Enhance(true)
    public int add(int a, int b) {
        return a + b;
    }

    static String join(String[][] parts, char separator) {
        return parts[0][0] + separator + parts[1][0];
    }

    private void touch() {
        Recorder.LOG.add("touched");
    }

    public void callTouch() {
        touch();
    }
}
