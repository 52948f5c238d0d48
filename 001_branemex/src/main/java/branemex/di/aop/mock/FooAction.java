package branemex.di.aop.mock;

/**
 * アクションクラス.
 * 
 * 
 */
public interface FooAction {
	/**
	 * 何らかのアクションを実行する.
	 */
	public void execute();
}
