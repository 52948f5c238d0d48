/*
 * Target implementation with fixed results, 0 and "bar", ignoring its arguments.
 */
package branemex.aop.proxy;

public class TargetImpl implements Target {
	public int fooMethod(String foo) {
		return 0;
	}

	public String barMethod(int bar) {
		return "bar";
	}
}
