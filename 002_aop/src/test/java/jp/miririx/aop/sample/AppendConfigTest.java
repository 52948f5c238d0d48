/*
 * Checks that the configs named by AppendFirst and AppendLast are applied together with the
 * loader's own aop.xml, by reading what woven sample methods return.
 */
package jp.miririx.aop.sample;

import static org.junit.Assert.assertEquals;

import jp.miririx.aop.annotation.AppendFirst;
import jp.miririx.aop.annotation.AppendLast;

import org.junit.Test;

@AppendFirst("append_first.xml")
@AppendLast("append_last.xml")
public class AppendConfigTest {

    @Test
    public void appendedConfigsGoAheadOfAndBehindTheLoadersOwn() {
        Appended appended = new Appended();
        assertEquals("first:first", appended.first());
        assertEquals("last", appended.last());
        assertEquals("last:late", new Late().value());
    }
}
