/*
 * Loads mock.dicon into a container, looks up FooAction by type and runs it, which sends two add
 * calls to whatever BazService the configuration wires in.
 */
package branemex.di.aop.mock;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

/**
 * Mockパターンの動作テスト.
 * 
 * 
 */
public class Main {
	public static void main(String[] args) {
		// S2_DIの設定ファイルを読み込む
		S2Container container = S2ContainerFactory
				.create("branemex/di/aop/mock/mock.dicon");
		container.init();

		// コンポーネント取得
		FooAction fooAction = (FooAction) container
				.getComponent(FooAction.class);
		// 2つの足し合わせを2回実行
		//   1 + 2 = 3
		//   2 + 3 = 5
		fooAction.execute();

	}
}
