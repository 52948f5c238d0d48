/*
 * Returns "Black" when the current millisecond clock reading is even and "White" otherwise.
 */
package branemex.aop;

public class BlackOrWhite {

	public static String run() {
		long currentTimeMillis = System.currentTimeMillis();
		if (isBlack(currentTimeMillis)) {
			return "Black";
		} else {
			return "White";
		}
	}

	private static boolean isBlack(long currentTimeMillis) {
		// An even reading such as 1000 counts as black.
		if (currentTimeMillis % 2L == 0L) {
			return true;
		} else {
			return false;
		}
	}

}
