/*
 * Loads the constructor dicon resource and initializes the container. Then it looks up FooAction
 * by type and runs it, which prints the trace of the injection.
 */
package branemex.di.inject.constructor;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

public class Main {

	public static void main(String[] args) {
		S2Container container = S2ContainerFactory.create("branemex/di/inject/constructor.dicon");
		container.init();

		FooAction fooAction = (FooAction) container.getComponent(FooAction.class);
		fooAction.execute();
	}
}
