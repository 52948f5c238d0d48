package branemex.di.aop.method_missing;

/**
 * フー データクラス.
 * 
 * 
 */
public class Foo {
}
