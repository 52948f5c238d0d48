/*
 * Empty implementation of FooService; its own parameters carry no NotNull, only the interface's
 * do.
 */
package branemex.aop.not_null;

public class FooServiceImpl implements FooService {
	public void execute(String fooStr, String barStr) {
	}
}
