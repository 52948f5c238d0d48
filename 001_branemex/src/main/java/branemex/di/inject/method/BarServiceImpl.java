/*
 * Implements BarService by printing its class and method name.
 */
package branemex.di.inject.method;

public class BarServiceImpl implements BarService {
	public void execute() {
		System.out.println("BarServiceImpl#execute()");
	}
}
