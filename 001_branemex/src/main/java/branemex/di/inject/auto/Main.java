/*
 * Builds a container from the auto dicon resource and initializes it. Then it fetches the
 * FooAction component by type and runs it.
 */
package branemex.di.inject.auto;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

public class Main {

	public static void main(String[] args) {
		S2Container container = S2ContainerFactory.create("branemex/di/inject/auto.dicon");
		container.init();

		FooAction fooAction = (FooAction) container.getComponent(FooAction.class);
		fooAction.execute();
	}
}
