/*
 * Alternative BarService that prints a fixed mock marker instead of real work.
 */
package branemex.di;

public class MockBarService implements BarService {
	public void execute() {
		System.out.println("Mock!!Mock!!");
	}
}
