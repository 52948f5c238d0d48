/*
 * Runs the samples' mains in this JVM and compares the lines each prints, as captured by
 * Console.lines, with the output their woven interceptors produce. Each expectation fixes both the
 * order and the text of the lines, so any change to a sample's output breaks its test.
 */
package branemex;

import static branemex.Console.lines;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The samples that only the agent weaves, run as their mains in this JVM, which runs under it.
 */
public class AgentSamplesTest {

    /**
     * One empty argument array, shared by every main.
     */
    private static final String[] NO_ARGS = {};

    @Test
    public void throwsInterceptorCatchesBothExceptions() throws Exception {
        assertEquals(asList("ignore NullPointerException", "ignore NumberFormatException", "SUCCESS"),
                lines(() -> branemex.aop.ExceptionSample.main(NO_ARGS)));
    }

    @Test
    public void traceLogsEcho() throws Exception {
        String echo = "branemex.aop.LoggingSample#echo(Hello AOP.)";
        // The trace wraps the echo call: BEGIN with class#method(args), then the method's own
        // printed line, then END with the result, shown here as null.
        assertEquals(asList("BEGIN " + echo, "Hello AOP.", "END " + echo + " : null"),
                lines(() -> branemex.aop.LoggingSample.main(NO_ARGS)));
    }

    @Test
    public void notNullStopsTheSecondCall() throws Exception {
        List<String> thrown = new ArrayList<>();
        // The printed lines are thrown away here. The list collects the IllegalArgumentException
        // message, which must occur exactly once.
        lines(() -> {
            try {
                branemex.aop.not_null.Main.main(NO_ARGS);
            } catch (IllegalArgumentException e) {
                thrown.add(e.getMessage());
            }
        });
        assertEquals(asList("arg was null.[arg index=1]"), thrown);
    }

    @Test
    public void aroundInvokeGreets() throws Exception {
        assertEquals(asList("Hello AOP"), lines(() -> branemex.aop.samurai.SamuraiAopMain.main(NO_ARGS)));
    }
}
