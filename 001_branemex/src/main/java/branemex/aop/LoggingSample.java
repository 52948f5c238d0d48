/*
 * Prints a fixed greeting through a static echo method that writes to standard output.
 */
package branemex.aop;

public class LoggingSample {
	public static void main(String[] args) {
		echo("Hello AOP.");
	}

	public static void echo(String message) {
		System.out.println(message);
	}

}
