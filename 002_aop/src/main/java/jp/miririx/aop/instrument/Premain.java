/*
 * Java agent entry point that registers a Transformer with the JVM's instrumentation before the
 * application's main method runs.
 */
package jp.miririx.aop.instrument;

import java.lang.instrument.Instrumentation;

public class Premain {
	public static void premain(String agentArgs, Instrumentation instrumentation) {
		instrumentation.addTransformer(new Transformer());
	}
}
