/*
 * Gets its BarService once, through the constructor, which prints a line on entry. execute prints
 * a line and then delegates to that service.
 */
package branemex.di.inject.constructor;

public class FooActionImpl implements FooAction {
	private BarService barService;

	public FooActionImpl(BarService barService) {
		System.out.println("FooActionImpl#FooActionImpl(BarService)");
		this.barService = barService;
	}

	public void execute() {
		System.out.println("FooActionImpl#execute()");
		barService.execute();
	}
}
