/*
 * The whole class opts out with @Enhance(false), so optOut expects value() to log nothing.
 */
package jp.miririx.aop.sample;

import jp.miririx.aop.annotation.Enhance;

@Enhance(false)
public class Off {
    public int value() {
        return 1;
    }
}
