/*
 * Loads trace.dicon, initializes the container, fetches FooAction by type and runs it, so any
 * interceptor the configuration applies sees the add call.
 */
package branemex.di.aop.trace;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

/**
 * Traceパターンの動作テスト.
 * 
 * 
 */
public class Main {
	public static void main(String[] args) {
		// S2_DIの設定ファイルを読み込む
		S2Container container = S2ContainerFactory.create("branemex/di/aop/trace/trace.dicon");
		container.init();

		// コンポーネント取得
		FooAction fooAction = (FooAction) container.getComponent(FooAction.class);
		// 実行
		fooAction.execute();

	}
}
