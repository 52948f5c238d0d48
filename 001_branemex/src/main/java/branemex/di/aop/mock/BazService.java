package branemex.di.aop.mock;

/**
 * ビジネスロジック.
 * 
 * 
 */
public interface BazService {
	/**
	 * 2つの数値を足し合わせる.
	 * 
	 * @param first
	 * @param second
	 * @return 2つの数値の足し合わせ
	 */
	public int add(int first, int second);

}
