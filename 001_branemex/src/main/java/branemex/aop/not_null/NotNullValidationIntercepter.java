/*
 * Rejects a call with IllegalArgumentException when an argument marked NotNull is null, and
 * otherwise lets the call proceed. It checks the invoked method's own parameter annotations, then
 * the same-signature method on each interface the declaring class directly implements, because
 * annotations on an interface method are not visible on the implementing method.
 */
package branemex.aop.not_null;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class NotNullValidationIntercepter implements MethodInterceptor {
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// 引数，メソッドを取得する
		Object[] args = invocation.getArguments();
		Method method = invocation.getMethod();
		String methodName = method.getName();
		Class[] parameterTypes = method.getParameterTypes();

		// このメソッドで検証する
		validate(method, args);

		// クラスが実装しているインターフェースのメソッドと @NotNullが付与されているかも確認する
		Class<?>[] implInterfaces = method.getDeclaringClass().getInterfaces();
		for (Class<?> implInterface : implInterfaces) {
			try {
				// Looking up by name and parameter types finds the matching interface method;
				// NoSuchMethodException only means that interface lacks it.
				method = implInterface.getDeclaredMethod(methodName, parameterTypes);
				validate(method, args);
			} catch ( NoSuchMethodException expected) {}
		}

		return invocation.proceed();
	}
	
	private void validate(Method method, Object[] args) {
		// 引数のアノテーション（2次元配列で返される）
		Annotation[][] allAnnotations = method.getParameterAnnotations();
		// 引数の数でループ
		for (int paramIndex = 0; paramIndex < allAnnotations.length; paramIndex++) {
			// 引数に付いているアノテーション
			Annotation[] paramAnnos = allAnnotations[paramIndex];
			// アノテーションの数でループ
			for (Annotation paramAnno : paramAnnos) {
				if ( paramAnno instanceof NotNull ) {
					// 引数が null でないか判定
					if ( args[paramIndex] == null ) {
						// For execute("", null) this reports index 1.
						throw new IllegalArgumentException("arg was null.[arg index=" + paramIndex + "]");
					}
				}
			}
		}
	}
}
