package branemex.di;

/**
 * アクションのインターフェース.
 *
 *
 */
public interface Action {
	/** 何らかのビジネスロジックを実行する */
	public void execute();
}
