/*
 * Builds a JDK dynamic proxy implementing Target, whose calls go to a LoggingInvocationHandler
 * wrapping a TargetImpl, then calls both interface methods through it.
 */
package branemex.aop.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class Main {
	public static void main(String[] args) {
		Target target = createTarget();
		
		// fooMethod の呼び出しを行う
		target.fooMethod("foo");

		// barMethod の呼び出しを行う
		target.barMethod(10);

	}
	
	private static Target createTarget() {
		// クラスローダ
		ClassLoader cl = Target.class.getClassLoader();
		// インターフェースのクラス
		// 動的に生成する際、新たなクラスを作るのではなく、何のインターフェースを実装したいのかを指定するので
		// ここ（第2引数）にはTargetインターフェースを実装したいのでTarget.classを指定
		Class<?>[] interfaces = { Target.class };
		// 独自クラス
		// 前提条件として独自クラスはTarget.classを実装
		InvocationHandler h = new LoggingInvocationHandler(new TargetImpl());

		// The cast is valid because the proxy class implements every interface in the array.
		return (Target) Proxy.newProxyInstance(cl, interfaces, h);
	}
}
