/*
 * Contract that Main looks up by type from the container and then runs.
 */
package branemex.di.inject.constructor;

public interface FooAction {
	void execute();
}
