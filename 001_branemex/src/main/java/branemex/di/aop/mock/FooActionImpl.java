/*
 * Calls the injected BazService's add twice and discards both sums; the setter named setBarService
 * supplies it.
 */
package branemex.di.aop.mock;

/**
 * {@link FooAction} 実装クラス.
 * 
 * 
 */
public class FooActionImpl implements FooAction {
	/** ビジネスロジック */
	private BazService bazService;

	public void setBarService(BazService bazService) {
		this.bazService = bazService;
	}

	public void execute() {
		// 1 + 2
		bazService.add(1, 2);
		// 2 + 3
		bazService.add(2, 3);
	}
}
