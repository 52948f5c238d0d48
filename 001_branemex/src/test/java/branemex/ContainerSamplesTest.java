/*
 * Runs the container, proxy and DI sample mains in-process and checks the exact lines each prints,
 * as captured by Console.lines. The tests fix both the values logged and the order of calls, such
 * as constructor before setter before execute. Changing a sample's output or the order in which it
 * is wired breaks the matching test.
 */
package branemex;

import static branemex.Console.lines;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import branemex.di.config.LogicWithDi;
import branemex.di.config.LogicWithoutDi;
import branemex.di.config.Member;

import org.junit.Test;

/**
 * The container and proxy samples, run as their mains.
 */
public class ContainerSamplesTest {

    /**
     * One empty argument array, passed to each main.
     */
    private static final String[] NO_ARGS = {};

    @Test
    public void proxyLogsEachCall() throws Exception {
        // Each proxied method logs one call/return pair in LoggingInvocationHandler's format:
        // fooMethod returns 0 and barMethod returns bar.
        assertEquals(asList("call fooMethod args [foo]", "return fooMethod 0", "call barMethod args [10]", "return barMethod bar"),
                lines(() -> branemex.aop.proxy.Main.main(NO_ARGS)));
    }

    @Test
    public void seasar2Aop() throws Exception {
        assertEquals(asList("Hello AOP"), lines(() -> branemex.aop.s2.Seasar2Main.main(NO_ARGS)));
    }

    @Test
    public void di() throws Exception {
        assertEquals(asList("BarServiceImpl#execute()"), lines(() -> branemex.di.Main.main(NO_ARGS)));
    }

    @Test
    public void mockService() throws Exception {
        assertEquals(asList("Mock!!Mock!!"), lines(() -> branemex.di.Main2.main(NO_ARGS)));
    }

    @Test
    public void methodMissing() throws Exception {
        assertEquals(asList("true", "true", "branemex.di.aop.method_missing.Map"),
                lines(() -> branemex.di.aop.method_missing.Main.main(NO_ARGS)));
    }

    @Test
    public void mockInterceptorAnswersAnInterface() throws Exception {
        // In the trace test below, add(1, 2) ends with 3. Here both calls end with 0, the answer
        // the mock interceptor gives for the interface method.
        String add12 = "branemex.di.aop.mock.BazService#add(1, 2)";
        String add23 = "branemex.di.aop.mock.BazService#add(2, 3)";
        assertEquals(asList("BEGIN " + add12, "END " + add12 + " : 0", "BEGIN " + add23, "END " + add23 + " : 0"),
                lines(() -> branemex.di.aop.mock.Main.main(NO_ARGS)));
    }

    @Test
    public void trace() throws Exception {
        String add = "branemex.di.aop.trace.BarServiceImpl#add(1, 2)";
        assertEquals(asList("BEGIN " + add, "END " + add + " : 3"), lines(() -> branemex.di.aop.trace.Main.main(NO_ARGS)));
    }

    @Test
    public void logicWithDi() throws Exception {
        // The driver, URL, user and password share the first line. Then come the mail address,
        // then host and port, then the two logic steps.
        assertEquals(asList("org.hsqldb.jdbcDriver : jdbc:hsqldb:mem:branemex : sa : password", "info@example.com",
                "localhost : 25", "insert", "sendMail"), lines(() -> LogicWithDi.main(NO_ARGS)));
    }

    @Test
    public void logicWithoutDi() throws Exception {
        // Without DI, the same register call prints only the two logic steps and none of the
        // configuration lines above.
        assertEquals(asList("insert", "sendMail"), lines(() -> new LogicWithoutDi().register(new Member())));
    }

    @Test
    public void autoBinding() throws Exception {
        // The no-arg constructor runs first, then setBazService(Object), then
        // setBarService(BarService). Only after these does execute run, reaching both services.
        assertEquals(asList("FooActionImpl#FooActionImpl()", "FooActionImpl#setBazService(Object)",
                "FooActionImpl#setBarService(BarService)", "FooActionImpl#execute()", "BarServiceImpl#execute()",
                "BazServiceImpl#execute()"), lines(() -> branemex.di.inject.auto.Main.main(NO_ARGS)));
    }

    @Test
    public void constructorInjection() throws Exception {
        // A single constructor taking BarService takes the place of the no-arg constructor plus
        // setter seen in setter injection.
        assertEquals(asList("FooActionImpl#FooActionImpl(BarService)", "FooActionImpl#execute()", "BarServiceImpl#execute()"),
                lines(() -> branemex.di.inject.constructor.Main.main(NO_ARGS)));
    }

    @Test
    public void methodInjection() throws Exception {
        // Two addService calls are matched by two BarServiceImpl#execute lines after one execute.
        assertEquals(asList("FooActionImpl#addService(BarService)", "FooActionImpl#addService(BarService)",
                "FooActionImpl#execute()", "BarServiceImpl#execute()", "BarServiceImpl#execute()"),
                lines(() -> branemex.di.inject.method.Main.main(NO_ARGS)));
    }

    @Test
    public void setterInjection() throws Exception {
        // Order: the no-arg constructor, then setBarService, then execute.
        assertEquals(asList("FooActionImpl#FooActionImpl()", "FooActionImpl#setBarService(BarService)",
                "FooActionImpl#execute()", "BarServiceImpl#execute()"),
                lines(() -> branemex.di.inject.setter.Main.main(NO_ARGS)));
    }
}
