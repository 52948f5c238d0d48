package branemex.aop;

import jp.miririx.aop.annotation.AppendFirst;
import junit.framework.Assert;

import org.junit.Test;

@AppendFirst("branemex/aop/BlackOrWhiteTest.xml")
public class BlackOrWhiteTest {
	@Test
	public void test() throws Exception {
		// Under the agent, the config above mocks isBlack to false, so "White" comes back every time.
		String actual = BlackOrWhite.run();

		Assert.assertEquals("White", actual);
	}
}
