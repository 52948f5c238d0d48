package branemex.aop.not_null;

public interface FooService {
	/**
	 * 任意のアクション
	 * @param fooStr 文字列1
	 * @param barStr 文字列2
	 */
	public void execute(String fooStr, @NotNull String barStr);
}
