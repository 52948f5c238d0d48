/*
 * Builds and initializes a Seasar2 container from s2_aop.dicon and fetches Messenger from it, so
 * configured interceptors can apply to printMessage.
 */
package branemex.aop.s2;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

public class Seasar2Main {

	public static void main(String[] args) {
		S2Container container = S2ContainerFactory
				.create("branemex/aop/s2/s2_aop.dicon");
		container.init();

		Messenger m = (Messenger) container.getComponent(Messenger.class);
		m.printMessage("AOP");
	}
}
