/*
 * Makes a single add(1, 2) call on the injected BarService and discards the result, 3.
 */
package branemex.di.aop.trace;

/**
 * {@link FooAction} 実装クラス.
 * 
 * 
 */
public class FooActionImpl implements FooAction {
	/** ビジネスロジック */
	private BarService barService;

	public void setBarService(BarService barService) {
		this.barService = barService;
	}

	public void execute() {
		barService.add(1, 2);
	}
}
