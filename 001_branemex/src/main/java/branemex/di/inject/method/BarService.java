/*
 * Contract for the services that FooActionImpl collects and runs.
 */
package branemex.di.inject.method;

public interface BarService {
	void execute();
}
