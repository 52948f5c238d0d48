package branemex.di;

/**
 * {@link Action#execute()} の実装クラス.
 *
 *
 */
public class FooAction implements Action {
	/** {@link BarService} の実装 */
	private BarService barService;

	public void execute() {
		// Throws NullPointerException if setBarService was never called.
		barService.execute();
	}

	/**
	 * {@link #barService} のsetter.
	 *
	 * @param barService
	 */
	public void setBarService(BarService barService) {
		// The container calls this setter to inject the dependency.
		this.barService = barService;
	}
}
