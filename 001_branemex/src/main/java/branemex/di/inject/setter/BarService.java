/*
 * Contract for the service that FooActionImpl calls from execute.
 */
package branemex.di.inject.setter;

public interface BarService {
	void execute();
}
