package jp.miririx.aop.janerics;

import java.lang.reflect.Method;

public class GenericsMethodUtil {

    /**
     * True when an interface named by the declaring class or one of its superclasses declares a
     * method of the same name and parameter count, the rule PointcutImpl applies to a CtMethod.
     * Bridge methods are never implementation methods.
     */
    public static boolean isImplMethod(Method method) {
        if (method.isBridge()) {
            return false;
        }
        // Only the interfaces each class lists directly are checked, not the interfaces those
        // extend.
        for (Class<?> clazz = method.getDeclaringClass(); clazz != null; clazz = clazz.getSuperclass()) {
            if (clazz.isInterface() && declares(clazz, method)) {
                return true;
            }
            for (Class<?> interfaceClass : clazz.getInterfaces()) {
                if (declares(interfaceClass, method)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean declares(Class<?> interfaceClass, Method method) {
        for (Method declared : interfaceClass.getDeclaredMethods()) {
            // Name and count only, so an overload of the same count with other parameter types
            // also matches.
            if (declared.getName().equals(method.getName())
                    && declared.getParameterCount() == method.getParameterCount()) {
                return true;
            }
        }
        return false;
    }
}
