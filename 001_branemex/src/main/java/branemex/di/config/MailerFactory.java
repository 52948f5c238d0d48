/*
 * Each call returns a new Mailer, without calling init or setDefaultFrom on it.
 */
package branemex.di.config;

public class MailerFactory {
	public static Mailer getMailer() {
		return new Mailer();
	}
}
