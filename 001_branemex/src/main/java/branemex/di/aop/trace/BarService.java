package branemex.di.aop.trace;

/**
 * ビジネスロジック.
 * 
 * 
 */
public interface BarService {
	/**
	 * 2つの数値を足し合わせる.
	 * 
	 * @param first
	 * @param second
	 * @return 2つの数値の足し合わせ
	 */
	public int add(int first, int second);

}
