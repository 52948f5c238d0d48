/*
 * Collects BarService instances through addService, keeping both their order and any duplicates.
 * execute runs each one in that order; if none were added, it only prints its own line.
 */
package branemex.di.inject.method;

import java.util.ArrayList;
import java.util.List;

public class FooActionImpl implements FooAction {
	private List<BarService> barServiceList = new ArrayList<BarService>();

	public void addService(BarService barService) {
		System.out.println("FooActionImpl#addService(BarService)");
		barServiceList.add(barService);
	}

	public void execute() {
		System.out.println("FooActionImpl#execute()");
		for (BarService barService : barServiceList) {
			barService.execute();
		}
	}
}
