/*
 * Contract for the service that FooActionImpl calls from execute.
 */
package branemex.di.inject.constructor;

public interface BarService {
	void execute();
}
