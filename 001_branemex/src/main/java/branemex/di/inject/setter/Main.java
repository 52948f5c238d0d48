/*
 * Loads the setter dicon resource and initializes the container. Then it fetches FooAction by type
 * and runs it.
 */
package branemex.di.inject.setter;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

public class Main {

	public static void main(String[] args) {
		S2Container container = S2ContainerFactory.create("branemex/di/inject/setter.dicon");
		container.init();

		FooAction fooAction = (FooAction) container.getComponent(FooAction.class);
		fooAction.execute();
	}
}
