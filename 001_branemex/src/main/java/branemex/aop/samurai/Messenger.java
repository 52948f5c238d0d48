/*
 * Prints the given message followed by a line break to standard output.
 */
package branemex.aop.samurai;

public class Messenger {
	public void printMessage(String message) {
		System.out.println(message);
	}
}
