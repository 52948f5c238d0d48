package branemex.aop;

import junit.framework.Assert;

import org.junit.Test;

public class BlackOrWhiteTest {
	@Test
	public void test() throws Exception {
		// The result depends on the clock at call time, so either string can come back.
		String actual = BlackOrWhite.run();

		Assert.assertEquals("White", actual);
	}
}
