/*
 * Calls a string length and an integer parse with null; SUCCESS prints only if neither call
 * throws.
 */
package branemex.aop;

public class ExceptionSample {
	public static void main(String[] args) {
		length(null);
		num(null);
		System.out.println("SUCCESS");
	}

	private static int length(String str) {
		return str.length();
	}

	private static int num(String str) {
		return Integer.parseInt(str);
	}

}
