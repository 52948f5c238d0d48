/*
 * Returns the int sum, which wraps on overflow, e.g. MAX_VALUE plus 1.
 */
package branemex.di.aop.trace;

/**
 * {@link BarService} の実装クラス.
 * 
 * 
 */
public class BarServiceImpl implements BarService {
	public int add(int val1, int val2) {
		return val1 + val2;
	}
}
