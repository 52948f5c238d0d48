/*
 * Gets a MyMap from the container, stores a Foo and a Bar under keys, reads each back, and prints
 * whether it is the same object, then prints toString.
 */
package branemex.di.aop.method_missing;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

/**
 * method_missing
 * 
 * 
 */
public class Main {
	public static void main(String[] args) {
		// DIコンテナから生成
		S2Container container = S2ContainerFactory.create("branemex/di/aop/method_missing/method_missing.dicon");
		container.init();
		// MyMap is abstract and cannot be created with new, so the instance has to come from the
		// container.
		MyMap map = (MyMap) container.getComponent(MyMap.class);
		
		// foo
		Foo fooVal1 = new Foo();
		map.putFoo("key1", fooVal1);
		Foo fooVal2 = map.getFoo("key1");
		// fooVal1は fooVal2 と同一か？
		System.out.println(fooVal1 == fooVal2);
		
		// bar
		Bar barVal1 = new Bar();
		map.putBar(2, barVal1);
		Bar barVal2 = map.getBar(2);
		// barVal1 は barVal2 と同一か？
		System.out.println(barVal1 == barVal2);
		
		// toString()の値は？
		System.out.println(map.toString());
	}
}
