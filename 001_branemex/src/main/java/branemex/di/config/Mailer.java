/*
 * A mail sender whose init, setDefaultFrom and sendMail each only print to standard output.
 */
package branemex.di.config;

public class Mailer {
	public void init(String host, int port) {
		System.out.println(host + " : " + port);
	}

	public void setDefaultFrom(String from) {
		System.out.println(from);
	}

	public void sendMail(String to, String subject, String text) {
		System.out.println("sendMail");
	}
}
