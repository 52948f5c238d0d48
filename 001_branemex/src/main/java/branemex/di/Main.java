/*
 * Creates and initializes a container from di.dicon, looks up Action by type and runs it, so the
 * implementation and its dependencies come from that file.
 */
package branemex.di;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

public class Main {

	public static void main(String[] args)throws Exception {
		//S2_DIの設定ファイルを読み込む
		S2Container container = S2ContainerFactory.create("branemex/di/di.dicon");
		container.init();
		
		// コンポーネント取得
		Action myAction = (Action) container.getComponent(Action.class);
		// 実行
		myAction.execute();
		
	}
}
