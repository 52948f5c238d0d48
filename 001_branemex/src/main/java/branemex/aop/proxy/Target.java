/*
 * Two-method interface that the dynamic proxy in Main implements and forwards.
 */
package branemex.aop.proxy;

public interface Target {
	int fooMethod(String foo);
	String barMethod(int bar);
}
