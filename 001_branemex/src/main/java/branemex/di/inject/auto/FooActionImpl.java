/*
 * Receives two services through setters and runs them in a fixed order, bar then baz. The
 * constructor and each setter print a line, so the output shows which injections took place.
 */
package branemex.di.inject.auto;

public class FooActionImpl implements FooAction {
	private BarService barService;
	private BazService bazService;

	public FooActionImpl() {
		System.out.println("FooActionImpl#FooActionImpl()");
	}

	public void setBarService(BarService barService) {
		System.out.println("FooActionImpl#setBarService(BarService)");
		this.barService = barService;
	}

	/**
	 * The parameter is typed Object, so a value that is not a BazService fails here with
	 * ClassCastException.
	 */
	public void setBazService(Object bazService) {
		System.out.println("FooActionImpl#setBazService(Object)");
		this.bazService = (BazService) bazService;
	}

	public void execute() {
		System.out.println("FooActionImpl#execute()");
		// If either setter was never called, this throws NullPointerException.
		barService.execute();
		bazService.execute();
	}
}
