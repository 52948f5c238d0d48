/*
 * A member whose getEmail returns null for every instance.
 */
package branemex.di.config;

public class Member {
	public String getEmail() {
		return null;
	}
}
