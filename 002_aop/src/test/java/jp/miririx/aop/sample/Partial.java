/*
 * Three methods that return 1, 2 and 3. The optOut test expects only woven() to be intercepted:
 * skipped() opts out with @Enhance(false) and excluded() with @ExcludeClassInterceptors.
 */
package jp.miririx.aop.sample;

import javax.interceptor.ExcludeClassInterceptors;

import jp.miririx.aop.annotation.Enhance;

public class Partial {
    public int woven() {
        return 1;
    }

    @Enhance(false)
    public int skipped() {
        return 2;
    }

    @ExcludeClassInterceptors
    public int excluded() {
        return 3;
    }
}
