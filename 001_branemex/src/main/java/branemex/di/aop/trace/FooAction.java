package branemex.di.aop.trace;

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
