package branemex.aop.s2;

/**
 * メッセージを表示する.
 * 
 *
 */
public class Messenger {
	/**
	 * 文字列を表示する.
	 * 
	 * @param message
	 */
	public void printMessage(String message) {
		// Prints a line with no prefix, so any "Hello " comes from interception.
		System.out.println(message);
	}
}
