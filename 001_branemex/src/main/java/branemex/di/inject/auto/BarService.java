/*
 * Contract for the first service that FooActionImpl calls from execute.
 */
package branemex.di.inject.auto;

public interface BarService {
	void execute();
}
