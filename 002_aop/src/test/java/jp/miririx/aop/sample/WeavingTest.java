/*
 * Calls the sample classes as the agent wove them, then checks the names in Recorder.LOG to see
 * which members were intercepted and in what order. Every test begins with an empty log. The debug
 * test starts a second JVM with debug turned on and checks the generated source and the output it
 * prints.
 */
package jp.miririx.aop.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jp.miririx.aop.annotation.Enhance;
import jp.miririx.aop.sample.off.Quiet;

import org.junit.Before;
import org.junit.Test;

/**
 * The sample classes are woven by the agent that this JVM runs with, as src/test/resources/aop.xml
 * says.
 */
public class WeavingTest {

    @Before
    public void clear() {
        // LOG is static and shared by all tests, so each test would otherwise see entries left by
        // earlier ones.
        Recorder.LOG.clear();
    }

    @Test
    public void methodInterception() {
        Calc calc = new Calc();
        assertEquals(5, calc.add(2, 3));
        assertEquals("a-b", Calc.join(new String[][] {{"a"}, {"b"}}, '-'));
        // callTouch itself must not show up in the log; only touch and touched, which it leads to,
        // are expected after add and join.
        calc.callTouch();
        assertEquals(Arrays.asList("add", "join", "touch", "touched"), Recorder.LOG);
    }

    @Test
    public void anonymousSubclassWeavesTheInheritedMethodWithItsAnnotation() throws Exception {
        Calc calc = new Calc() {};
        assertEquals(5, calc.add(2, 3));
        assertTrue(calc.getClass().getMethod("add", int.class, int.class).getAnnotation(Enhance.class).value());
        // One call is expected to log add twice: once for the woven method of the anonymous
        // subclass and once for the inherited Calc.add.
        assertEquals(Arrays.asList("add", "add"), Recorder.LOG);
    }

    @Test
    public void aroundInvoke() {
        assertEquals("[Hello greet]", new Greeter().greet("AOP"));
        // the NumberFormatException that "parse" raises in proceed reaches the handler ahead
        assertEquals(-2, new Greeter().parse("42"));
    }

    @Test
    public void constructorInterception() {
        // The count is read first because earlier tests may already have built Counters.
        int before = Counter.count;
        assertEquals(before + 1, new Counter().number);
        assertEquals(Arrays.asList("this"), Recorder.LOG);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void defaultPointcutTakesOnlyImplementationMethods() {
        Worker worker = new Worker();
        assertEquals(3, worker.run(3));
        worker.extra();
        ((Comparable) worker).compareTo(worker);
        assertEquals(Arrays.asList("constructed", "run", "compareTo"), Recorder.LOG);
    }

    @Test
    public void optOut() {
        Partial partial = new Partial();
        // All three methods still return their real values; opting out changes only what gets
        // intercepted.
        assertEquals(1 + 2 + 3, partial.woven() + partial.skipped() + partial.excluded());
        new Off().value();
        new Quiet().value();
        assertEquals(Arrays.asList("woven"), Recorder.LOG);
    }

    @Test
    public void throwsInterceptorTakesTheNearestHandler() {
        Risky risky = new Risky();
        assertEquals(-1, risky.fail(new IllegalArgumentException()));
        // NumberFormatException is a subclass of IllegalArgumentException, so -2 rather than -1
        // shows that the handler for the nearer type wins.
        assertEquals(-2, risky.fail(new NumberFormatException()));
        IllegalStateException unhandled = new IllegalStateException();
        try {
            // No handler matches, so the same exception object must come back out unchanged.
            risky.fail(unhandled);
            fail();
        } catch (IllegalStateException e) {
            assertSame(unhandled, e);
        }
    }

    @Test
    public void debugPrintsTheGeneratedSource() throws Exception {
        // The system property "agent" must give the agent's path. Stderr goes to a file so that
        // the child can never block on an unread error pipe.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dsamurai.aop.debug=true", "-javaagent:" + System.getProperty("agent"),
                "-cp", System.getProperty("java.class.path"), Greeter.class.getName())
                .redirectError(new File("target/debug.err")).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Waiting only after stdout has been read to the end keeps the child from blocking on a
        // full output pipe.
        assertEquals(0, process.waitFor());
        assertTrue(out, out.contains("interceptor.add(new jp.miririx.aop.sample.Around());"));
        // The child runs Greeter's main, whose last line is the greet result; it follows the
        // printed source.
        assertTrue(out, out.endsWith("[Hello greet]\n"));
    }
}
