/*
 * Abstract typed put and get pairs with no bodies, plus a fixed toString; stored values live only
 * in whatever subclasses it.
 */
package branemex.di.aop.method_missing;

/**
 * method_missing
 * 
 * 
 */
public abstract class MyMap {
	public abstract void putFoo(String str, Foo foo);
	public abstract Foo getFoo(String str);
	
	public abstract void putBar(int num, Bar bar);
	public abstract Bar getBar(int num);

	@Override
	public String toString() {
		return "branemex.di.aop.method_missing.Map";
	}
}
