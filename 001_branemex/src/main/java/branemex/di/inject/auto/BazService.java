/*
 * Contract for the second service, which FooActionImpl receives through a setter typed Object.
 */
package branemex.di.inject.auto;

public interface BazService {
	void execute();
}
