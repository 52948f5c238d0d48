/*
 * Builds with the no-argument constructor and then receives its BarService through setBarService.
 * Both print, so the output shows construction before injection, and execute throws
 * NullPointerException if the setter was never called.
 */
package branemex.di.inject.setter;

public class FooActionImpl implements FooAction {
	private BarService barService;

	public FooActionImpl() {
		System.out.println("FooActionImpl#FooActionImpl()");
	}

	public void setBarService(BarService barService) {
		System.out.println("FooActionImpl#setBarService(BarService)");
		this.barService = barService;
	}

	public void execute() {
		System.out.println("FooActionImpl#execute()");
		barService.execute();
	}
}
