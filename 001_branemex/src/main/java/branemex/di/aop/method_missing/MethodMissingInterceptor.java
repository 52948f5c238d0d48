package branemex.di.aop.method_missing;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Implements {@link MyMap}'s abstract methods as a map: getX(key) returns what putX(key, value)
 * stored, and each X keeps its own entries.
 */
public class MethodMissingInterceptor implements MethodInterceptor {
	/**
	 * Keyed by the name after the three-letter prefix plus the first argument, so getFoo(k) and
	 * getBar(k) never share an entry.
	 */
	private Map<List<Object>, Object> map = new HashMap<List<Object>, Object>();

	public Object invoke(MethodInvocation invocation) throws Throwable {
		String name = invocation.getMethod().getName();
		Object[] args = invocation.getArguments();
		if (name.startsWith("put")) {
			map.put(Arrays.asList(name.substring(3), args[0]), args[1]);
			return null;
		}
		if (name.startsWith("get")) {
			return map.get(Arrays.asList(name.substring(3), args[0]));
		}
		// A method starting with neither prefix runs as written.
		return invocation.proceed();
	}
}
