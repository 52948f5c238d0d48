package branemex.di.aop.method_missing;

/**
 * バーデータクラス.
 * 
 * 
 */
public class Bar {
}
