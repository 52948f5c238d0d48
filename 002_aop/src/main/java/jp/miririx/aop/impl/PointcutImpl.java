/*
 * Decides whether an interceptor statement applies to a method or constructor, for both reflective
 * members and CtBehavior members. The constructor compiles the method-name and ignore regexes and
 * maps the access keyword to a Modifier bit; the interceptor statement is supplied afterwards
 * through setInterceptorStatement. Each isApplied overload first filters by access level, then
 * matches the member name (the literal "this" for constructors) through the private
 * isApplied(String). A default pointcut also requires a method to correspond to an interface
 * method, and it rejects reflective constructors.
 */
package jp.miririx.aop.impl;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import jp.miririx.aop.Pointcut;
import jp.miririx.aop.annotation.Enhance;
import jp.miririx.aop.janerics.GenericsMethodUtil;
import jp.miririx.aop.javassist.CtBehavior;
import jp.miririx.aop.javassist.CtClass;
import jp.miririx.aop.javassist.CtConstructor;
import jp.miririx.aop.javassist.CtMethod;
import jp.miririx.aop.javassist.NotFoundException;
import jp.miririx.aop.xml.XmlElement;

@Enhance(false)
public class PointcutImpl implements Pointcut, Serializable, XmlElement {

    private static final long serialVersionUID = 1833775401557179140L;

    /**
     * This is null until setInterceptorStatement runs. equals dereferences it, so it must be set
     * before this instance's equals is called.
     */
    private String interceptorStatement;

    private Pattern[] patterns;

    private Pattern[] ignorePatterns;

    /**
     * Holds Modifier.PUBLIC, PROTECTED or PRIVATE, or 0 for package-private. isAppliedModifiers
     * reads it as the lowest visibility a member may have and still be intercepted.
     */
    private int accessModifier;

    private int lineNumber;

    private boolean defaultPointcut;

    /**
     * Both pattern arrays must be non-null because their lengths are read. An invalid regex fails
     * here with PatternSyntaxException, and an unknown access keyword fails with
     * IllegalArgumentException.
     */
    public PointcutImpl(String[] methodPatterns, String[] ignorePatterns,
                        String accessModifier, boolean defaultPointcut, int lineNumber) {
        init(methodPatterns, ignorePatterns, accessModifier);

        this.defaultPointcut = defaultPointcut;
        this.lineNumber = lineNumber;
    }

    private void init(String[] methodPatterns, String[] ignorePatterns, String accessModifier) {
        setMethodPatterns(methodPatterns);
        setIgnorePatterns(ignorePatterns);
        this.accessModifier = toIntModifier(accessModifier);
    }

    /**
     * Every branch either overwrites the PUBLIC starting value or throws. So null, or a keyword in
     * different case such as "Public", is rejected rather than defaulted.
     */
    private static int toIntModifier(String accessModifier) {
        int accessMod = Modifier.PUBLIC;
        if ("public".equals(accessModifier)) {
            accessMod = Modifier.PUBLIC;
        } else if ("protected".equals(accessModifier)) {
            accessMod = Modifier.PROTECTED;
        } else if ("package-private".equals(accessModifier)) {
            accessMod = 0;
        } else if ("private".equals(accessModifier)) {
            accessMod = Modifier.PRIVATE;
        } else {
            throw new IllegalArgumentException("modifier : " + accessModifier);
        }
        return accessMod;
    }

    public String getInterceptorStatement() {
        return interceptorStatement;
    }

    public int getAccessModifier() {
        return accessModifier;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    private void setIgnorePatterns(String[] ignorePatterns) {
        this.ignorePatterns = new Pattern[ignorePatterns.length];
        for (int i = 0; i < ignorePatterns.length; i++) {
            this.ignorePatterns[i] = Pattern.compile(ignorePatterns[i].trim());
        }
    }

    private void setMethodPatterns(String[] methodPatterns) {
        patterns = new Pattern[methodPatterns.length];
        // Entries are trimmed before compiling, so whitespace around them in configuration text
        // does not become part of the regex.
        for (int i = 0; i < methodPatterns.length; i++) {
            patterns[i] = Pattern.compile(methodPatterns[i].trim());
        }
    }

    /**
     * @param method
     * @return 渡されたメソッドをインターセプトする場合は true
     */
    public boolean isApplied(Method method) {
        // For a default pointcut, both the name match and GenericsMethodUtil.isImplMethod must
        // accept the method. Otherwise the name match alone decides.
        if (!isAppliedModifiers(method)) {
            return false;
        }

        String methodName = method.getName();
        if (defaultPointcut) {
            if (!isApplied(methodName)) {
                return false;
            }
            return isImplMethod(method);

        } else {
            return isApplied(methodName);
        }
    }

    private boolean isAppliedModifiers(Constructor<?> constructor) {
        int modifiers = constructor.getModifiers();
        return isAppliedModifiers(modifiers);
    }

    private boolean isAppliedModifiers(Method method) {
        int modifiers = method.getModifiers();
        return isAppliedModifiers(modifiers);
    }

    private boolean isImplMethod(Method method) {
        return GenericsMethodUtil.isImplMethod(method);
    }

    /**
     * @param constructor
     * @return 渡されたコンストラクタをインターセプトする場合は true
     */
    public boolean isApplied(Constructor<?> constructor) {
        // Constructors are matched under the name "this". Some method pattern, for example ".*",
        // must therefore match "this" for constructors to be intercepted.
        if (!isAppliedModifiers(constructor)) {
            return false;
        }

        if (defaultPointcut) {
            return false;

        } else {
            return isApplied("this");
        }
    }

    /**
     * @param methodOrConstructor
     * @return 渡されたメソッドをインターセプトする場合は true
     */
    public boolean isApplied(CtBehavior methodOrConstructor) {
        // Dispatches on the runtime subtype to the CtMethod or CtConstructor overload. Any other
        // CtBehavior subtype gets UnsupportedOperationException.
        if (methodOrConstructor instanceof CtMethod) {
            return isApplied((CtMethod) methodOrConstructor);

        } else if (methodOrConstructor instanceof CtConstructor) {
            return isApplied((CtConstructor) methodOrConstructor);
        }

        throw new UnsupportedOperationException("UnsupportedType.[" + methodOrConstructor.getClass() + "]");
    }

    /**
     * @param constructor
     * @return 渡されたコンストラクタをインターセプトする場合は true
     */
    public boolean isApplied(CtConstructor constructor) {
        // defaultPointcut is not consulted here, so the result depends only on the modifiers and
        // on a pattern matching "this".
        if (!isAppliedModifiers(constructor)) {
            return false;
        }

        return isApplied("this");
    }

    private boolean isAppliedModifiers(CtBehavior methodOrConstructor) {
        int modifiers = methodOrConstructor.getModifiers();
        return isAppliedModifiers(modifiers);
    }

    /**
     * Private admits every member, protected admits protected and public members, public admits
     * only public ones, and 0 admits anything that is not private. For example, with "protected" a
     * package-private method, whose modifiers have neither the PUBLIC nor the PROTECTED bit, is
     * rejected while a public one passes.
     */
    private boolean isAppliedModifiers(int methodModifiers) {
        int accessModifier = getAccessModifier();

        if (Modifier.isPrivate(accessModifier)) {
            return true;
        }

        if (Modifier.isProtected(accessModifier)) {
            return (Modifier.isProtected(methodModifiers) || Modifier
                    .isPublic(methodModifiers));
        }

        if (Modifier.isPublic(accessModifier)) {
            return Modifier.isPublic(methodModifiers);
        }

        return !Modifier.isPrivate(methodModifiers);
    }

    /**
     * @param method
     * @return 渡されたメソッドをインターセプトする場合は true
     */
    public boolean isApplied(CtMethod method) {
        if (!isAppliedModifiers(method)) {
            return false;
        }

        String methodName = method.getName();
        if (defaultPointcut) {
            if (!isApplied(methodName)) {
                return false;
            }

            // A default pointcut needs some interface reachable from the declaring class to
            // declare a method with the same name and parameter count. Parameter types are not
            // compared, so any overload of the same arity counts.
            CtClass declaringClass = method.getDeclaringClass();
            try {
                List<CtClass> interfaces = getAllInterfaces(declaringClass);

                int paramSize = method.getParameterTypes().length;
                if (!containsSameNameAndParamSizeMethod(methodName, paramSize, interfaces)) {
                    return false;
                }
                return true;

            } catch (NotFoundException ignore) {
                return true;
            }

        } else {
            return isApplied(methodName);
        }
    }

    /**
     * Stops at the first interface method with an equal name and parameter count. An empty
     * interface list yields false.
     */
    private boolean containsSameNameAndParamSizeMethod(String methodName, int paramSize, List<CtClass> interfaces) throws NotFoundException {
        Iterator<CtClass> iter = interfaces.iterator();
        while (iter.hasNext()) {
            CtClass interfaceClass = iter.next();
            CtMethod[] declaredMethods = interfaceClass
                    .getDeclaredMethods();
            for (int i = 0; i < declaredMethods.length; i++) {
                CtMethod method = declaredMethods[i];
                if (methodName.equals(method.getName())
                        && method.getParameterTypes().length == paramSize) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<CtClass> getAllInterfaces(CtClass clazz) throws NotFoundException {
        List<CtClass> interfaceList = new ArrayList<>();
        addInterfaces(clazz, interfaceList);
        return interfaceList;
    }

    /**
     * Follows only the superclass chain recursively, adding each class's directly listed
     * interfaces, plus clazz itself when it is an interface. The same interface can appear more
     * than once, which does not affect the search.
     */
    private void addInterfaces(CtClass clazz, List<CtClass> interfaceList) throws NotFoundException {
        if (clazz == null) {
            return;
        }

        if (clazz.isInterface()) {
            interfaceList.add(clazz);
        }

        CtClass[] interfaces = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            interfaceList.add(interfaces[i]);
        }

        CtClass superclass = clazz.getSuperclass();
        if (superclass != null) {
            addInterfaces(superclass, interfaceList);
        }

    }

    /**
     * Ignore patterns take precedence, and every pattern must match the whole name. With patterns
     * {"get.*"} and ignore {"getClass"}, "getName" gives true, "getClass" false and "setName"
     * false. With no method patterns the result is always false.
     */
    private boolean isApplied(String methodName) {
        for (int i = 0; i < ignorePatterns.length; i++) {
            if (ignorePatterns[i].matcher(methodName).matches()) {
                return false;
            }
        }

        for (int i = 0; i < patterns.length; i++) {
            if (patterns[i].matcher(methodName).matches()) {
                return true;
            }
        }
        return false;
    }

    public Pattern[] getPatterns() {
        return patterns;
    }

    public Pattern[] getIgnorePatterns() {
        return ignorePatterns;
    }

    public void setInterceptorStatement(String interceptorStatement) {
        // A null or blank statement is rejected with a NullPointerException whose message carries
        // lineNumber, pointing to the offending definition.
        if (interceptorStatement == null || interceptorStatement.trim().length() < 1) {
            throw new NullPointerException("interceptor should not be empty. lineNo=["
                    + getLineNumber() + "]");
        }
        this.interceptorStatement = interceptorStatement;
    }

    public boolean isDefaultPointcut() {
        return defaultPointcut;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            PointcutImpl target = (PointcutImpl) o;

            if (lineNumber != target.lineNumber) {
                return false;
            }
            if (accessModifier != target.accessModifier) {
                return false;
            }
            if (defaultPointcut != target.defaultPointcut) {
                return false;
            }

            if (!interceptorStatement
                    .equals(target.interceptorStatement)) {
                return false;
            }
            // Pattern does not override equals, so the patterns are compared by their source
            // strings, in order.
            if (!toListOfString(patterns).equals(
                    toListOfString(target.patterns))) {
                return false;
            }

            if (!toListOfString(ignorePatterns).equals(
                    toListOfString(target.ignorePatterns))) {
                return false;
            }

        } catch (ClassCastException e) {
            return false;
        }

        return true;
    }

    private List<String> toListOfString(Pattern[] patterns) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < patterns.length; i++) {
            ret.add(patterns[i].pattern());
        }
        return ret;
    }

    /**
     * Equal pointcuts always share lineNumber, which keeps this hash consistent with equals.
     */
    @Override
    public int hashCode() {
        return lineNumber;
    }

    /**
     * Reflective counterpart of the CtBehavior dispatcher: Method and Constructor go to their
     * overloads, and any other AccessibleObject, such as a Field, gets
     * UnsupportedOperationException.
     */
    public boolean isApplied(AccessibleObject methodOrConstructor) {
        if (methodOrConstructor instanceof Method) {
            return isApplied((Method) methodOrConstructor);

        } else if (methodOrConstructor instanceof Constructor) {
            return isApplied((Constructor<?>) methodOrConstructor);
        }

        throw new UnsupportedOperationException("UnsupportedType.[" + methodOrConstructor.getClass() + "]");
    }

}
