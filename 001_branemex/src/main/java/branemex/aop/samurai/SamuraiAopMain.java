/*
 * Creates Messenger directly with new and prints "AOP" through it.
 */
package branemex.aop.samurai;

public class SamuraiAopMain {

	public static void main(String[] args) {
		Messenger m = new Messenger();
		m.printMessage("AOP");
	}
}
