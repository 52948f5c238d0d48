/*
 * Unit tests for the weaving model. They cover how PointcutImpl picks methods by name patterns,
 * ignore patterns and an access floor, and how AspectsImpl orders and removes aspects. They also
 * check equality of aspects, pointcuts and DelegateMethodInvocation, and what AspectConfigBuilder
 * reads from the test aop.xml. The four empty methods are the fixtures the pointcut tests match
 * against, found by reflection.
 */
package jp.miririx.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.miririx.aop.config.AspectConfigBuilder;
import jp.miririx.aop.impl.AspectImpl;
import jp.miririx.aop.impl.AspectsImpl;
import jp.miririx.aop.impl.PointcutImpl;
import jp.miririx.aop.intercept.DelegateMethodInvocation;
import jp.miririx.aop.interceptors.EmptyInterceptor;

import org.junit.Test;

public class LibraryTest {

    /**
     * Fixtures, one per access level, matched by name in applied and never called.
     */
    public void pub() {
    }

    protected void prot() {
    }

    void pack() {
    }

    private void priv() {
    }

    /**
     * Unlike AspectConfigBuilder's split, an empty ignore string gives one empty pattern here.
     * That pattern matches no fixture name, so nothing is ignored. The statement is set as the
     * config reader's endElement would set it.
     */
    private static PointcutImpl pointcut(String method, String ignore, String access, int line) {
        PointcutImpl pointcut = new PointcutImpl(method.split(","), ignore.split(","), access, false, line);
        pointcut.setInterceptorStatement("new Object()");
        return pointcut;
    }

    /**
     * Returns, in the fixed order pub, prot, pack, priv, the fixture names the pointcut accepts.
     */
    private static List<String> applied(PointcutImpl pointcut) throws Exception {
        List<String> ret = new ArrayList<>();
        for (String name : new String[] {"pub", "prot", "pack", "priv"}) {
            if (pointcut.isApplied(LibraryTest.class.getDeclaredMethod(name))) {
                ret.add(name);
            }
        }
        return ret;
    }

    @Test
    public void pointcutAccessLevelIsAFloor() throws Exception {
        // The access level is a minimum: public admits only pub, and each weaker level adds the
        // next fixture, down to private admitting all four.
        assertEquals(Arrays.asList("pub"), applied(pointcut(".*", "", "public", 1)));
        assertEquals(Arrays.asList("pub", "prot"), applied(pointcut(".*", "", "protected", 1)));
        assertEquals(Arrays.asList("pub", "prot", "pack"), applied(pointcut(".*", "", "package-private", 1)));
        assertEquals(Arrays.asList("pub", "prot", "pack", "priv"), applied(pointcut(".*", "", "private", 1)));
    }

    @Test
    public void pointcutPatternsMatchWholeNamesAndIgnoreWins() throws Exception {
        // Patterns must match the whole name. p.b matches pub and pack matches pack, but pr
        // matches nothing, since no fixture is named exactly pr. The spaces after the commas make
        // no difference to the result.
        assertEquals(Arrays.asList("pub", "pack"), applied(pointcut("p.b, pack, pr", "", "private", 1)));
        // On its own, p.* would take all four fixtures. The ignore list removes pub and priv, so
        // an ignore beats a match.
        assertEquals(Arrays.asList("prot", "pack"), applied(pointcut("p.*", "pub,priv", "private", 1)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void pointcutRefusesAnUnknownAccessLevel() {
        // Only public, protected, package-private and private are accepted; any other level is
        // refused at construction.
        pointcut(".*", "", "friend", 1);
    }

    @Test
    public void aspectsAppendFirstKeepsOrderAndRemoveTakesOneEach() {
        AspectImpl a = new AspectImpl("a", 1);
        AspectImpl b = new AspectImpl("b", 2);
        AspectImpl c = new AspectImpl("c", 3);
        AspectsImpl aspects = aspects(c);
        // Starting from [c], appendFirst puts a and b ahead to give [a, b, c], and appendLast adds
        // a at the end to give [a, b, c, a]. Duplicates are kept.
        aspects.appendFirst(aspects(a, b));
        aspects.appendLast(aspects(a));
        assertEquals(Arrays.asList(a, b, c, a), aspects.getAspectList());
        // remove takes out one occurrence per listed aspect, the first one: removing a and c from
        // [a, b, c, a] leaves [b, a].
        aspects.remove(aspects(a, c));
        assertEquals(Arrays.asList(b, a), aspects.getAspectList());
    }

    private static AspectsImpl aspects(Aspect... list) {
        AspectsImpl aspects = new AspectsImpl();
        for (Aspect aspect : list) {
            aspects.addAspectDef(aspect);
        }
        return aspects;
    }

    @Test
    public void aspectAndPointcutEquality() {
        AspectImpl aspect = new AspectImpl("x", 1);
        aspect.add(pointcut("a,b", "c", "public", 2));
        AspectImpl same = new AspectImpl("x", 1);
        same.add(pointcut("a,b", "c", "public", 2));
        // Equal class pattern, line and pointcuts make two aspects equal.
        assertEquals(aspect, same);
        // The order of patterns counts: a,b is not equal to b,a.
        assertNotEquals(pointcut("a,b", "c", "public", 2), pointcut("b,a", "c", "public", 2));
        // getPointcuts returns the live list, so this set changes the aspect. A pointcut differing
        // only in its line (3 instead of 2) makes the aspects unequal.
        same.getPointcuts().set(0, pointcut("a,b", "c", "public", 3));
        assertNotEquals(aspect, same);
        assertNotEquals(aspect, "x");
    }

    @Test
    public void delegateInvocationEqualityAndEmptyInterceptor() throws Throwable {
        Method concat = String.class.getMethod("concat", String.class);
        DelegateMethodInvocation invocation = new DelegateMethodInvocation(concat, "a", String.class, concat, "b");
        assertEquals(invocation, new DelegateMethodInvocation(concat, "a", String.class, concat, "b"));
        // Changing either the argument or the target breaks equality.
        assertNotEquals(invocation, new DelegateMethodInvocation(concat, "a", String.class, concat, "c"));
        assertNotEquals(invocation, new DelegateMethodInvocation(concat, "x", String.class, concat, "b"));
        // EmptyInterceptor only proceeds, so concat runs on a with b and returns ab.
        assertEquals("ab", new EmptyInterceptor().invoke(invocation));
        Constructor<String> constructor = String.class.getConstructor(String.class);
        // Both hashCode and equals must cope with a null target when a constructor is given.
        invocation = new DelegateMethodInvocation(concat, null, String.class, constructor, "b");
        assertEquals(invocation.hashCode(), new DelegateMethodInvocation(concat, null, String.class, constructor, "b").hashCode());
        assertEquals(invocation, new DelegateMethodInvocation(concat, null, String.class, constructor, "b"));
    }

    @Test
    public void configBuilderReadsDefaultsAndLineNumbers() {
        // Reads aop.xml from the test class path. The first aspect is the one for Calc, and the
        // fifth holds a pointcut with no attributes.
        List<Aspect> aspects = new AspectConfigBuilder().build("aop.xml").getAspectList();
        AspectImpl calc = (AspectImpl) aspects.get(0);
        PointcutImpl calcPointcut = (PointcutImpl) calc.getPointcuts().get(0);
        assertEquals("jp\\.miririx\\.aop\\.sample\\.Calc", calc.getTargetClassPattern());
        assertEquals(Arrays.asList(2, 3), Arrays.asList(calc.getLineNumber(), calcPointcut.getLineNumber()));
        assertEquals("new jp.miririx.aop.sample.Recorder()", calcPointcut.getInterceptorStatement());
        assertFalse(calcPointcut.isDefaultPointcut());
        PointcutImpl workerPointcut = (PointcutImpl) aspects.get(4).getPointcuts().get(0);
        // With no attributes, the pointcut is the default one: it matches .*, has no ignore
        // patterns and requires public access.
        assertTrue(workerPointcut.isDefaultPointcut());
        assertEquals(".*", workerPointcut.getPatterns()[0].pattern());
        assertEquals(0, workerPointcut.getIgnorePatterns().length);
        assertEquals(java.lang.reflect.Modifier.PUBLIC, workerPointcut.getAccessModifier());
    }
}
