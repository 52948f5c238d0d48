/*
 * Keeps one ClassPool per class loader, so a class is looked up through the loader that defines
 * it. The map holds its loader keys weakly.
 */
package jp.miririx.aop.util;

import java.util.Map;
import java.util.WeakHashMap;

import jp.miririx.aop.javassist.ClassPool;
import jp.miririx.aop.javassist.LoaderClassPath;

public class ClassPoolUtil {

    private static final Map<ClassLoader, ClassPool> POOLS = new WeakHashMap<>();

    /**
     * The pool returned for a null loader, shared by every such call.
     */
    private static final ClassPool BOOTSTRAP_POOL = new ClassPool(true);

    /**
     * One pool per loader, which finds that loader's classes; null stands for the bootstrap loader.
     */
    public static synchronized ClassPool getClassPool(ClassLoader loader) {
        if (loader == null) {
            return BOOTSTRAP_POOL;
        }
        ClassPool classPool = POOLS.get(loader);
        // The method is synchronized, so two threads cannot each create a pool for the same
        // loader.
        if (classPool == null) {
            classPool = new ClassPool(true);
            classPool.appendClassPath(new LoaderClassPath(loader));
            POOLS.put(loader, classPool);
        }
        return classPool;
    }
}
