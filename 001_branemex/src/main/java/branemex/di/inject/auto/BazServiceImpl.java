/*
 * Implements BazService by printing its class and method name.
 */
package branemex.di.inject.auto;

public class BazServiceImpl implements BazService {
	public void execute() {
		System.out.println("BazServiceImpl#execute()");
	}
}
