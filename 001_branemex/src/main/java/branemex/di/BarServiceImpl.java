/*
 * Regular BarService that prints its own class and method name.
 */
package branemex.di;

public class BarServiceImpl implements BarService {
	public void execute() {
		System.out.println("BarServiceImpl#execute()");
	}
}
