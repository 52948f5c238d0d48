package branemex;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs BlackOrWhiteTest, which lives in src/main/java, with the module's own tests.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({branemex.aop.BlackOrWhiteTest.class, AgentSamplesTest.class, ContainerSamplesTest.class})
public class SamplesSuite {
}
