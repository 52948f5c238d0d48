package jp.miririx.aop.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection lookups for the code that Transformer generates. A null parameter array means no
 * parameters; a member that is not there gives null.
 */
public class ClassUtil {

    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        try {
            return accessible(clazz.getDeclaredMethod(name, parameterTypes));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Constructor<?> getDeclaredConstructor(Class<?> clazz, Class<?>[] parameterTypes) {
        try {
            return accessible(clazz.getDeclaredConstructor(parameterTypes));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The array class of the given component type and number of dimensions.
     */
    public static Class<?> getArrayClass(Class<?> componentType, int dimensions) {
        // Example: String and 2 give String[][]; a throwaway array whose dimensions are all zero
        // is built just to read its class.
        return Array.newInstance(componentType, new int[dimensions]).getClass();
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        // Lets the generated code call private and package-private members too.
        member.setAccessible(true);
        return member;
    }
}
