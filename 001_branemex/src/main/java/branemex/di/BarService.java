/*
 * Service contract called by FooAction, implemented by BarServiceImpl and MockBarService.
 */
package branemex.di;

public interface BarService {
	/** 何らかのビジネスロジックを実行する */
	public void execute();
}
