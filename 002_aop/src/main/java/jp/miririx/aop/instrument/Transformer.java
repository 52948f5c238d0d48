/*
 * Weaves interceptor chains into classes as they are loaded, using the bundled Javassist copy to
 * rewrite bytecode. The agent entry point looks up the aspect definition for each class and, if it
 * has pointcuts, hands the class to the private transform, which picks the methods and
 * constructors that are enhanced and matched by a pointcut. Each matched method keeps its original
 * body under a private delegate name, and a new method under the original name builds an
 * InterceptorChain and a DelegateMethodInvocation that call that delegate reflectively.
 * Constructors get the same wrapper inserted before their body, with the body copied into a
 * delegate method. Reflective handles for the target and the delegate are kept in generated static
 * fields of the woven class. Any failure leaves the class unchanged.
 */
package jp.miririx.aop.instrument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Modifier;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.interceptor.ExcludeClassInterceptors;

import jp.miririx.aop.Aspect;
import jp.miririx.aop.Aspects;
import jp.miririx.aop.Pointcut;
import jp.miririx.aop.annotation.AppendFirst;
import jp.miririx.aop.annotation.AppendLast;
import jp.miririx.aop.annotation.Enhance;
import jp.miririx.aop.config.AspectConfigBuilder;
import jp.miririx.aop.config.AspectConfigs;
import jp.miririx.aop.javassist.CannotCompileException;
import jp.miririx.aop.javassist.ClassPool;
import jp.miririx.aop.javassist.CtBehavior;
import jp.miririx.aop.javassist.CtClass;
import jp.miririx.aop.javassist.CtConstructor;
import jp.miririx.aop.javassist.CtField;
import jp.miririx.aop.javassist.CtMethod;
import jp.miririx.aop.javassist.CtNewConstructor;
import jp.miririx.aop.javassist.CtNewMethod;
import jp.miririx.aop.javassist.CtPrimitiveType;
import jp.miririx.aop.javassist.NotFoundException;
import jp.miririx.aop.javassist.bytecode.AccessFlag;
import jp.miririx.aop.javassist.bytecode.AnnotationDefaultAttribute;
import jp.miririx.aop.javassist.bytecode.AnnotationsAttribute;
import jp.miririx.aop.javassist.bytecode.AttributeInfo;
import jp.miririx.aop.javassist.bytecode.CodeIterator;
import jp.miririx.aop.javassist.bytecode.MethodInfo;
import jp.miririx.aop.util.ClassPoolUtil;

/**
 * Registered as a java.lang.instrument transformer; every path that declines to change a class
 * returns null, which the instrumentation API reads as "leave the bytes as they are".
 */
public class Transformer implements ClassFileTransformer {

    private static final String DEBUG_KEY = "samurai.aop.debug";
    /**
     * Read once when the class initializes, from the system property named by DEBUG_KEY; when
     * true, every generated field and method source is printed to standard output before it is
     * compiled.
     */
    private static final boolean DEBUG = Boolean.getBoolean(DEBUG_KEY);

    /**
     * Every generated delegate method name starts with this prefix; weaveMethod skips methods
     * carrying it, and makeNewBehavior turns any method whose name contains it private.
     */
    public final static String PREFIX_DELEGATE_METHOD = "$$$$$delegateMethod$$$$$";
    /**
     * Prefix of the static fields that hold the reflective Method or Constructor handles used by
     * the generated wrapper bodies.
     */
    public final static String PREFIX_GENERATE_FIELD = "$$$$$generateField$$$$$";

    /**
     * Classes whose name ends in "Test" are parsed first so their AppendFirst/AppendLast
     * annotations can extend the shared aspect configuration; other classes are parsed only once a
     * definition with pointcuts is found, so classes without aspects are never parsed.
     */
    public byte[] transform(ClassLoader loader,
            String className,
            Class<?> classBeingRedefined,
            ProtectionDomain protectionDomain,
            byte[] classfileBuffer) {
        try {
            ClassPool classPool = ClassPoolUtil.getClassPool(loader);
            CtClass ctClass = null;
            if (className.endsWith("Test")) {
                ctClass = makeUnFrozenClass(classPool, classfileBuffer);
                appendAspectConfig(loader, ctClass);
            }
            // Lookup happens after appendAspectConfig on purpose, so configs added by a test
            // class already apply to that same class.
            Aspect aspectDef = AspectConfigs.getAspectDef(loader, className);
            // A null definition or one without pointcuts means nothing to weave.
            if (aspectDef != null && aspectDef.getPointcuts().size() != 0) {
                if (ctClass == null) {
                    ctClass = makeUnFrozenClass(classPool, classfileBuffer);
                }
                // makeUnFrozenClass gives null for frozen, interface, array and annotation types
                // and when parsing fails; these are left unchanged.
                if (ctClass == null) {
                    return null;
                }
                return transform(loader, aspectDef, ctClass);
            } else
                return null;
        } catch (Throwable ex) {
            System.out.println("ERROR : " + className + "[" + ex + "]");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Mutates the Aspects object returned for the loader, so later lookups through AspectConfigs
     * see the added configurations. Annotations are processed in the order getAnnotations returns
     * them, and each one builds a separate configuration from its path.
     */
    private void appendAspectConfig(ClassLoader loader, CtClass ctClass) throws ClassNotFoundException {
        if (ctClass == null) {
            return;
        }
        Aspects aspects = AspectConfigs.getAspects(loader);
        if (aspects == null) {
            return;
        }
        Object[] annotations = ctClass.getAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object annotation = annotations[i];
            String path;
            Aspects newAspects;
            // The real annotation types are checked first; the toString branches below accept
            // annotation objects that are not instances of these types but print with the same
            // qualified name.
            if (annotation instanceof AppendFirst) {
                path = ((AppendFirst) annotation).value();
                newAspects = new AspectConfigBuilder().build(path);
                aspects.appendFirst(newAspects);
            } else if (annotation instanceof AppendLast) {
                path = ((AppendLast) annotation).value();
                newAspects = new AspectConfigBuilder().build(path);
                aspects.appendLast(newAspects);
            } else if (annotation.toString().startsWith("@" + AppendFirst.class.getName() + "(")) {
                path = getConfigPath(annotation);
                newAspects = new AspectConfigBuilder().build(path);
                aspects.appendFirst(newAspects);
            } else if (annotation.toString().startsWith("@" + AppendLast.class.getName() + "(")) {
                path = getConfigPath(annotation);
                newAspects = new AspectConfigBuilder().build(path);
                aspects.appendLast(newAspects);
            }
        }
    }

    private String getConfigPath(Object annotation) {
        return annotation.toString().split("\"")[1];
    }

    /**
     * Builds a modifiable CtClass from the raw class bytes, or null when the class must not be
     * woven.
     */
    private CtClass makeUnFrozenClass(ClassPool classPool, byte[] classfileBuffer) throws IOException {
        CtClass ctClass;
        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(classfileBuffer);
            ctClass = classPool.makeClass(stream);
        } catch (RuntimeException frozen) {
            return null;
        } finally {
            try {
                stream.close();
            } catch (Exception ignore) {
            }
        }
        // 凍結されているならなにもしない
        if (ctClass.isFrozen()) {
            return null;
        }
        // Interfaceはスキップ
        if (ctClass.isInterface())
            return null;
        if (ctClass.isArray())
            return null;
        if (ctClass.isAnnotation())
            return null;
        return ctClass;
    }

    /**
     * Methods are handled before constructors, and both target lists are built before any weaving,
     * so delegate methods added here are not themselves picked up. Returns the rewritten class
     * bytes.
     */
    private byte[] transform(ClassLoader loader, Aspect aspectDef,
            CtClass ctClass)
            throws Exception {
        List<Pointcut> aspects = aspectDef.getPointcuts();

        // 適用するMethodをリストアップ
        List<CtMethod> targetMethods = getTargetMethods(ctClass);
        for (Iterator<CtMethod> methods = targetMethods.iterator(); methods.hasNext(); ) {
            CtMethod method = methods.next();
            // isEnhance checks method, class, package and superclass annotations; a behavior that
            // is not enhanced is skipped without consulting the pointcuts.
            if (!isEnhance(method)) {
                continue;
            }
            for (Iterator<Pointcut> iter = aspects.iterator(); iter.hasNext(); ) {
                Pointcut aspect = iter.next();
                // The first matching pointcut decides: the loop breaks even when that pointcut
                // yields no interceptor statements, so later pointcuts are not tried for the same
                // method.
                if (aspect.isApplied(method)) {
                    String[] interceptorStatements = aspectDef.getApplyInterceptorStatements(method);
                    if (0 < interceptorStatements.length) {
                        weaveMethod(ctClass, method, interceptorStatements, aspect.isDefaultPointcut());
                    }
                    break;
                }
            }
        }

        // 適用するConstructorをリストアップ
        List<CtConstructor> targetConstructors = getTargetConstructors(ctClass);
        for (Iterator<CtConstructor> constructors = targetConstructors.iterator(); constructors.hasNext(); ) {
            CtConstructor constructor = constructors.next();
            if (!isEnhance(constructor)) {
                continue;
            }

            for (Iterator<Pointcut> iter = aspects.iterator(); iter.hasNext(); ) {
                Pointcut aspect = iter.next();
                // Same first-match rule as for methods.
                if (aspect.isApplied(constructor)) {
                    String[] interceptorStatements = aspectDef.getApplyInterceptorStatements(constructor);
                    if (0 < interceptorStatements.length) {
                        weaveConstructor(ctClass, constructor,
                                interceptorStatements, aspect.isDefaultPointcut());
                    }
                    break;
                }
            }
        }
        return ctClass.toBytecode();
    }

    /**
     * The constructor body is copied into an ordinary method named by the delegate prefix plus
     * "_this"; the interceptor calls that method, and the constructor itself is left with only the
     * interceptor preamble. A constructor whose copied body is empty is not woven.
     */
    private void weaveConstructor(CtClass ctClass, CtConstructor constructor,
            String[] interceptorStatements,
            boolean isDefaultPointcut) throws Exception {

        String newMethodName = getDelegateMethodPrefix(ctClass) + "_this";
        // toMethod produces a method with the constructor's parameters, so the delegate field
        // generated in createBody looks up the "_this" name with those same parameter types.
        CtMethod method = constructor.toMethod(newMethodName, ctClass);
        if (isEmpty(method)) {
            return;
        }
        ctClass.addMethod(method);
        // Only <init> may store a final instance field, so the class's own instance fields drop
        // FINAL for the moved body.
        CtField[] fields = ctClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (!Modifier.isStatic(fields[i].getModifiers())) {
                fields[i].setModifiers(fields[i].getModifiers() & ~Modifier.FINAL);
            }
        }

        int modifiers = constructor.getModifiers();
        String targetClassName = ctClass.getName();
        // isConstructor is true, so the body ends with interceptor.construct(invocation) instead
        // of a return of a value.
        StringBuilder body = createBody(interceptorStatements, constructor.getName(), constructor,
                modifiers, newMethodName, targetClassName, true, isDefaultPointcut, ctClass);
        // コンパイルエラー回避用のダミー

        body.append("if(true){return;}");

        // insertBeforeBody places the code after the super or this constructor call, so the
        // superclass is already initialized when the interceptor runs.
        constructor.insertBeforeBody(body.toString());
    }

    /**
     * True when Javassist reports an empty body or the code attribute has no bytes;
     * weaveConstructor then skips the constructor.
     */
    private boolean isEmpty(CtMethod method) {
        if (method.isEmpty()) {
            return true;
        }
        MethodInfo methodInfo = method.getMethodInfo();
        CodeIterator iterator = methodInfo.getCodeAttribute().iterator();
        if (iterator.getCodeLength() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts with every declared method, then adds methods from getMethods that are not final and
     * not already in the list; final inherited methods are left out because weaveMethod would
     * override them in this class with a wrapper calling super.
     */
    private List<CtMethod> getTargetMethods(CtClass ctClass) {
        List<CtMethod> ret = new ArrayList<CtMethod>();
        CtMethod[] declaredMethods = ctClass.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; i++) {
            CtMethod method = declaredMethods[i];
            ret.add(method);
        }
        CtMethod[] methods = ctClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            CtMethod method = methods[i];
            // List.contains relies on CtMethod equality, which keeps an inherited method that the
            // class already declares from being listed twice.
            if (!ret.contains(method)) {
                if (!Modifier.isFinal(method.getModifiers())) {
                    ret.add(method);
                }
            }
        }
        return ret;
    }

    /**
     * Declared constructors first, then any from getConstructors not already present.
     */
    private List<CtConstructor> getTargetConstructors(CtClass ctClass) {
        List<CtConstructor> ret = new ArrayList<CtConstructor>();
        CtConstructor[] declaredConstructors = ctClass.getDeclaredConstructors();
        for (int i = 0; i < declaredConstructors.length; i++) {
            CtConstructor constructor = declaredConstructors[i];
            ret.add(constructor);
        }
        CtConstructor[] constructors = ctClass.getConstructors();
        for (int i = 0; i < constructors.length; i++) {
            CtConstructor constructor = constructors[i];
            if (!ret.contains(constructor)) {
                ret.add(constructor);
            }
        }
        return ret;
    }

    private boolean isEnhance(CtBehavior methodOrConstructor) throws ClassNotFoundException, NotFoundException {
        // 対象とするannotationかチェックする。
        // CtMethodかCtConstructorであるケースとしか対応していない
        Object[] annotations = methodOrConstructor.getAvailableAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object object = annotations[i];
            if (object instanceof Enhance) {
                Enhance enhance = (Enhance) object;
                return enhance.value();
            }
            if (isExcludeClassInterceptors(object)) {
                return false;
            }
        }
        // getAvailableAnnotations skips annotation types that cannot be loaded, so an unloadable
        // annotation falls through to the class check.
        return isEnhance(methodOrConstructor.getDeclaringClass());
    }

    /**
     * Accepts the real annotation instance and, by its string form, an annotation object of the
     * same name that is not an instance of the loaded type.
     */
    private boolean isExcludeClassInterceptors(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof ExcludeClassInterceptors) {
            return true;
        }
        if (object.toString().startsWith("@" + ExcludeClassInterceptors.class.getName())) {
            return true;
        }
        return false;
    }

    private boolean isEnhance(CtClass ctClass) throws ClassNotFoundException, NotFoundException {
        if (ctClass.isInterface())
            return false;
        // 対象とするannotationかチェックする。
        // CtClass
        Object[] annotations = ctClass.getAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object object = annotations[i];
            if (object instanceof Enhance) {
                Enhance enhance = (Enhance) object;
                return enhance.value();
            }
        }
        String packageName = ctClass.getPackageName();
        Package targetPackage = Package.getPackage(packageName);
        // Package.getPackage returns null when the runtime knows no such package; in that case the
        // class is enhanced and the superclass chain is not checked.
        if (targetPackage == null) {
            return true;
        }
        Enhance enhance = targetPackage.getAnnotation(Enhance.class);
        if (enhance != null) {
            return enhance.value();
        }
        CtClass superclass = ctClass.getSuperclass();
        if (superclass != null) {
            if (!isEnhance(superclass)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two cases: a method declared by this class is renamed to the delegate name and replaced by a
     * wrapper; an inherited non-static method gets a delegate that calls super and a wrapper that
     * overrides it. Abstract methods, inherited static methods and generated delegates are
     * skipped.
     */
    private void weaveMethod(CtClass ctClass, CtMethod originalMethod, String[] interceptorStatements,
            boolean isDefaultPointcut) throws Exception {

        String targetMethodName = originalMethod.getName();
        if (targetMethodName.startsWith(PREFIX_DELEGATE_METHOD)) {
            return;
        }
        int modifiers = originalMethod.getModifiers();
        if (Modifier.isAbstract(modifiers)) {
            return;
        }
        // For class com.example.Foo and method bar this gives
        // "$$$$$delegateMethod$$$$$com_example_Foo_bar"; overloads share that name and are told
        // apart by their parameter types.
        String delegateMethodName = getDelegateMethodPrefix(ctClass) + "_" + targetMethodName;
        // The binary name, '$' included, works as a class literal, also for anonymous and local
        // classes.
        String targetClassName = ctClass.getName();
        CtClass declaringClass = originalMethod.getDeclaringClass();
        String declaringClassName = declaringClass.getName();
        if (targetClassName.equals(declaringClassName)) {
            // 自分自身のmethod
            // original->delegateにすり替えて、メソッドを生成
            CtMethod delegateMethod = ctClass.getDeclaredMethod(targetMethodName, originalMethod.getParameterTypes());
            // Renaming keeps the original bytecode under the delegate name; makeNewBehavior later
            // receives originalMethod as the template, so the wrapper takes its signature,
            // modifiers and annotations from it.
            delegateMethod.setName(delegateMethodName);
            // A bridge flag would hide the delegate from the compiler's method lookup; the wrapper
            // keeps it.
            delegateMethod.setModifiers(originalMethod.getModifiers() & ~AccessFlag.BRIDGE);
            ctClass.removeMethod(originalMethod);
            ctClass.addMethod(delegateMethod);
        } else {
            if (Modifier.isStatic(originalMethod.getModifiers())) {
                return;
            }
            // Inherited static methods were skipped above because a super call does not apply to
            // them.
            CtMethod delegateMethod = createCallSuperMethod(originalMethod, ctClass);
            ctClass.addMethod(delegateMethod);
        }
        StringBuilder body = createBody(interceptorStatements, targetMethodName, originalMethod,
                modifiers, delegateMethodName, targetClassName, false, isDefaultPointcut, ctClass);

        // isTryCatch is true, so reflective InvocationTargetException from the chain is unwrapped
        // for callers of the wrapper.
        CtMethod newMethod = (CtMethod) makeNewBehavior(originalMethod, targetMethodName, body, ctClass,
                true, interceptorStatements);
        // The bridge flag cleared on the delegate is put back on the wrapper so a bridge method
        // stays a bridge.
        newMethod.setModifiers(newMethod.getModifiers() | (modifiers & AccessFlag.BRIDGE));
        ctClass.addMethod(newMethod);
    }

    /**
     * Produces Javassist source for the wrapper body. Inside a try it reads cached reflective
     * handles for the target and the delegate, builds the InterceptorChain from the interceptor
     * statements, and creates the invocation; if a handle is missing or a class cannot be found,
     * the catch clauses call the delegate directly instead. As a side effect it adds two static
     * fields to declaringClass on each call.
     */
    private StringBuilder createBody(String[] interceptorStatements, String targetName,
            CtBehavior original, int modifiers,
            String delegateMethodName,
            String targetClassName,
            boolean isConstructor, boolean isDefaultPointcut, CtClass declaringClass) throws NotFoundException,
            CannotCompileException {

        CtClass[] parameterTypes = original.getParameterTypes();
        String paramString = getParamString(parameterTypes);
        StringBuilder body = new StringBuilder(1024);
        body.append("jp.miririx.aop.interceptors.InterceptorChain interceptor = null;\n");
        if (isConstructor) {
            body.append("org.aopalliance.intercept.ConstructorInvocation invocation = null;\n");
        } else {
            body.append("org.aopalliance.intercept.MethodInvocation invocation = null;\n");
        }
        body.append("try {\n");
        if (Modifier.isStatic(modifiers)) {
            // staticメソッド
            body.append("Object target = null;\n");
        } else {
            // thisメソッド
            body.append("Object target = this;\n");
        }

        // A class literal of the woven class, not of the declaring superclass, so targetClass
        // names the runtime type being woven.
        body.append("Class targetClass = " + targetClassName + ".class;\n");

        // The random UUID suffix keeps field names unique when overloads share a delegate name or
        // when this runs more than once for the class.
        String staticPartFieldName = PREFIX_GENERATE_FIELD + "_staticPart_" + delegateMethodName + "_" + UUID.randomUUID().toString().replaceAll("-", "");
        String delegateMethodFieldName = PREFIX_GENERATE_FIELD + "__delegateMethod_" + delegateMethodName + "_" + UUID.randomUUID().toString().replaceAll("-", "");
        if (isConstructor) {
            // The field initializer runs at class initialization, so the reflective lookup happens
            // once per class and not on each call.
            String fieldDefSrc = "private static java.lang.reflect.Constructor " + staticPartFieldName + " = jp.miririx.aop.util.ClassUtil.getDeclaredConstructor(" + targetClassName + ".class," + paramString + ");";
            if (DEBUG)
                System.out.println(fieldDefSrc);
            declaringClass.addField(CtField.make(fieldDefSrc, declaringClass));
            body.append("java.lang.reflect.Constructor staticPart = " + staticPartFieldName + ";\n");
        } else {
            // For a method the handle is looked up by the original name; by the time the class
            // initializes, that name belongs to the wrapper.
            String fieldDefSrc = "private static java.lang.reflect.Method " + staticPartFieldName + " = jp.miririx.aop.util.ClassUtil.getDeclaredMethod(" + targetClassName + ".class,\"" + targetName + "\"," + paramString + ");";
            if (DEBUG)
                System.out.println(fieldDefSrc);
            declaringClass.addField(CtField.make(fieldDefSrc, declaringClass));
            body.append("java.lang.reflect.Method staticPart = " + staticPartFieldName + ";\n");
        }
        // A null handle is turned into UnsupportedAopException so the catch below falls back to
        // calling the delegate without interceptors.
        body.append("if(staticPart == null){throw new jp.miririx.aop.exception.UnsupportedAopException();}\n");
        body.append("interceptor = new jp.miririx.aop.interceptors.InterceptorChain(staticPart, "
                + isDefaultPointcut + ");\n");
        for (int i = 0; i < interceptorStatements.length; i++) {
            // Each statement is pasted as a Java expression, so it must compile in the context of
            // the woven class.
            body.append("interceptor.add(" + interceptorStatements[i] + ");\n");
        }

        // interceptorへ渡す引数
        String argsString = getArgsString(original);
        body.append("Object[] args = " + argsString + ";\n");

        // interceptor内からjoin pointを実行するためのthisメソッド
        String src = "private static final java.lang.reflect.Method " + delegateMethodFieldName + " = jp.miririx.aop.util.ClassUtil.getDeclaredMethod(" + targetClassName + ".class,\"" + delegateMethodName + "\"," + paramString + ");";
        if (DEBUG)
            System.out.println(src);
        declaringClass.addField(CtField.make(src, declaringClass));
        body.append("java.lang.reflect.Method delegateMethod = " + delegateMethodFieldName + ";\n");
        body.append("if(delegateMethod == null){throw new jp.miririx.aop.exception.UnsupportedAopException();}\n");

        // DelegateMethodInvocationを生成
        body.append("invocation = new jp.miririx.aop.intercept.DelegateMethodInvocation(delegateMethod, target, targetClass, staticPart, args);\n");

        CtClass returnType = null;
        if (original instanceof CtMethod) {
            returnType = ((CtMethod) original).getReturnType();
        }

        // Both fallbacks call the delegate directly and return from the wrapper, so the
        // interceptor code after the try is reached only when setup succeeded.
        body.append("} catch (jp.miririx.aop.exception.UnsupportedAopException e) {\n");
        appendInvokeOriginal(body, delegateMethodName, parameterTypes, returnType);
        body.append("} catch (NoClassDefFoundError e) {\n");
        appendInvokeOriginal(body, delegateMethodName, parameterTypes, returnType);
        body.append("}\n");
        if (isConstructor) {
            body.append("interceptor.construct(invocation);\n");
            return body;
        }

        // Void methods and constructors have returnType null or void and only run the chain. For
        // an object type the result is cast; for a primitive it is cast to the wrapper and
        // unboxed, so an int method ends with return
        // ((java.lang.Integer)interceptor.invoke(invocation)).intValue();
        if (isReturnVoid(returnType)) {
            body.append("interceptor.invoke(invocation)");
        } else if (!returnType.isPrimitive()) {
            String returnTypeString = returnType.getName();
            body.append("return (" + returnTypeString + ")");
            body.append("interceptor.invoke(invocation)");
        } else {
            CtPrimitiveType primitiveType = (CtPrimitiveType) returnType;
            String returnTypeString = primitiveType.getWrapperName();
            body.append("return ((" + returnTypeString + ")");
            body.append("interceptor.invoke(invocation)).");
            body.append(primitiveType.getGetMethodName());
            body.append("()");
        }
        body.append(";\n");

        return body;
    }

    /**
     * Writes a direct call to the delegate with the wrapper's own arguments. The setLength trims
     * the trailing ", " or, with no parameters, the two spaces after "(": two parameters give
     * "name(   $1,  $2);" and none give "name();".
     */
    private void appendInvokeOriginal(StringBuilder body, String delegateMethodName, CtClass[] parameterTypes,
            CtClass returnType) {
        if (!isReturnVoid(returnType)) {
            body.append("return ");
        }
        body.append(delegateMethodName + "(  ");
        for (int i = 0; i < parameterTypes.length; i++) {
            body.append(" $" + (i + 1) + ", ");
        }
        body.setLength(body.length() - 2);
        body.append(");\n");
        // A void wrapper needs an explicit return here so control does not continue to the
        // interceptor code after the catch.
        if (isReturnVoid(returnType)) {
            body.append("return;\n");
        }
    }

    /**
     * Builds the delegate for an inherited method: a private method under the delegate name whose
     * body is super.name($1, ...), returning the result unless the method is void. The same
     * setLength trim as in appendInvokeOriginal handles the zero-parameter case.
     */
    private CtMethod createCallSuperMethod(CtMethod originalMethod, CtClass declaringClass) throws Exception {
        CtClass returnType = originalMethod.getReturnType();

        CtClass[] parameters = originalMethod.getParameterTypes();

        StringBuilder body = new StringBuilder();
        if (!isReturnVoid(returnType)) {
            body.append("return ");
        }
        body.append("super.");
        body.append(originalMethod.getName());
        body.append("(  ");
        for (int i = 0; i < parameters.length; i++) {
            body.append("$" + (i + 1) + " , ");
        }
        body.setLength(body.length() - 2);
        body.append(")");
        body.append(";");

        return (CtMethod) makeNewBehavior(originalMethod, getDelegateMethodPrefix(declaringClass) + "_"
                + originalMethod.getName(), body, declaringClass, false, null);
    }

    /**
     * Null stands for a constructor, which makeNewBehavior and createBody also treat as having no
     * return value.
     */
    private boolean isReturnVoid(CtClass returnType) {
        if (returnType == null) {
            return true;
        }
        return returnType.getName().equals(void.class.getName());
    }

    /**
     * Builds the source of the args array: primitives are boxed through the wrapper's valueOf,
     * others passed as is; for (int, String) this gives "new
     * Object[]{java.lang.Integer.valueOf($1), $2}". No parameters give the literal null.
     */
    private String getArgsString(CtBehavior behavior) throws NotFoundException {
        CtClass[] parameterTypes = behavior.getParameterTypes();
        if (parameterTypes.length == 0) {
            return "null";
        }
        StringBuilder ret = new StringBuilder(128);
        ret.append("new Object[]{  ");
        for (int i = 0; i < parameterTypes.length; i++) {
            CtClass ctClass = parameterTypes[i];
            if (ctClass.isPrimitive()) {
                CtPrimitiveType primitiveType = (CtPrimitiveType) ctClass;
                ret.append(primitiveType.getWrapperName());
                ret.append(".valueOf(").append("$" + (i + 1)).append(")");
            } else {
                ret.append("$" + (i + 1));
            }
            ret.append(", ");
        }
        ret.setLength(ret.length() - 2);
        ret.append("}");
        return ret.toString();
    }

    /**
     * Builds the Class[] source used for reflective lookups. Array parameters go through
     * ClassUtil.getArrayClass with the innermost component and the dimension count, so String[][]
     * becomes getArrayClass(java.lang.String.class,2). No parameters give null.
     */
    private String getParamString(CtClass[] parameterTypes) throws NotFoundException {
        if (parameterTypes.length == 0) {
            return "null";
        }
        StringBuilder str = new StringBuilder(128);
        str.append("new Class[]{  ");
        for (CtClass ctClass : parameterTypes) {
            if (ctClass.isArray()) {
                String componentClassName = getComponentClassName(ctClass);
                int size = getSize(ctClass, 0);
                str.append("jp.miririx.aop.util.ClassUtil.getArrayClass(");
                str.append(componentClassName);
                str.append(".class");
                str.append(",");
                str.append(size);
                str.append(")");
            } else {
                str.append(ctClass.getName());
                str.append(".class");
            }
            str.append(", ");
        }
        str.setLength(str.length() - 2);
        str.append("}");
        return str.toString();
    }

    /**
     * Counts array dimensions recursively: int[][] reaches int after two steps and returns 2 when
     * called with 0.
     */
    private int getSize(CtClass ctClass, int size) throws NotFoundException {
        if (ctClass.isArray()) {
            CtClass componentType = ctClass.getComponentType();
            return getSize(componentType, size + 1);
        }
        return size;
    }

    /**
     * Strips every array level and returns the innermost component name, e.g. int for int[][].
     */
    private String getComponentClassName(CtClass ctClass) throws NotFoundException {
        if (ctClass.isArray()) {
            return getComponentClassName(ctClass.getComponentType());
        }
        return ctClass.getName();
    }

    /**
     * Compiles a new method or constructor from source that copies template's signature. A null
     * return type means the template is a constructor, and CtNewConstructor is used. Parameters
     * are declared as $1, $2 and so on so that bodies written with those names compile, and
     * annotations are copied from the template at the end.
     */
    private CtBehavior makeNewBehavior(CtBehavior template, String name, CharSequence body, CtClass declaringClass,
            boolean isTryCatch, String[] interceptorStatements) throws Exception {
        int modifiers = template.getModifiers();
        // A generated method always has a body, so the native flag is removed.
        if (Modifier.isNative(modifiers)) {
            modifiers -= Modifier.NATIVE;
        }
        CtClass returnType = null;
        CtClass[] exceptionTypes = null;

        if (template instanceof CtMethod) {
            returnType = ((CtMethod) template).getReturnType();
            exceptionTypes = ((CtMethod) template).getExceptionTypes();
        }

        if (name == null) {
            name = template.getName();
        }
        // Delegates are made private so the moved body is reachable from outside only through the
        // wrapper and the reflective handle.
        if (name.contains(PREFIX_DELEGATE_METHOD)) {
            modifiers = toPrivate(modifiers);
        }
        CtClass[] parameters = template.getParameterTypes();
        CtClass[] exceptions = template.getExceptionTypes();

        if (declaringClass == null) {
            declaringClass = template.getDeclaringClass();
        }
        StringBuilder src = new StringBuilder(1024);
        // Package-private access gives an empty string, so the source then starts with a space.
        src.append(getAccessModifier(modifiers) + " ");

        if (Modifier.isStatic(modifiers)) {
            src.append("static ");
        }

        if (returnType != null) {
            src.append(returnType.getName() + " ");
        }

        src.append(name + "(  ");
        for (int i = 0; i < parameters.length; i++) {
            CtClass param = parameters[i];
            src.append("  " + param.getName() + "  $" + (i + 1) + " , ");
        }
        src.setLength(src.length() - 2);
        src.append(") {\n");

        if (isTryCatch) {
            src.append("try {\n");
        }
        src.append(body);
        if (isTryCatch) {
            // InvocationTargetException from the reflective call is unwrapped and its cause
            // thrown; without a cause it is wrapped in a RuntimeException.
            src.append("} catch (java.lang.reflect.InvocationTargetException e) {\n");
            src.append("throw (e.getCause()!=null? e.getCause() : new RuntimeException(e));\n");
            for (int i = 0; i < exceptionTypes.length; i++) {
                CtClass ctClass = exceptionTypes[i];
                String exceptionName = ctClass.getName();
                // Error and RuntimeException are skipped here because they are appended after the
                // loop, so each appears only once.
                if (!Error.class.getName().equals(exceptionName) && !RuntimeException.class.getName().equals(exceptionName)) {
                    src.append("} catch (" + exceptionName + " e) {throw e;\n");
                }
            }
            src.append("} catch (Error e) {throw e;\n");
            src.append("} catch (RuntimeException e) {throw e;\n");
            src.append("}\n");
        }

        src.append("}\n");

        if (DEBUG) {
            System.out.println(src);
        }
        CtBehavior newBehavior = null;
        try {
            if (returnType != null) {
                newBehavior = CtNewMethod.make(src.toString(), declaringClass);
            } else {
                newBehavior = CtNewConstructor.make(src.toString(), declaringClass);
            }
        } catch (Exception e) {
            // On a compile failure the interceptor statements are printed to standard error,
            // between short pauses, and the exception is rethrown.
            if (interceptorStatements != null && 0 < interceptorStatements.length) {
                Thread.sleep(10);
                for (int i = 0; i < interceptorStatements.length; i++) {
                    System.err.println(interceptorStatements[i]);
                }
                Thread.sleep(10);
            }
            throw e;
        }
        // Exception types and modifiers are set after compilation so the new behavior has exactly
        // the template's throws list and the adjusted modifiers, including static and the private
        // access of delegates.
        newBehavior.setExceptionTypes(exceptions);
        newBehavior.setModifiers(modifiers);
        copyMethodAttributes(template, newBehavior);
        return newBehavior;
    }

    /**
     * Replaces any access flag with PRIVATE: public gives 1 - 1 + 2 = 2, and package-private just
     * gains PRIVATE.
     */
    private int toPrivate(int modifiers) {
        if (Modifier.isPrivate(modifiers)) {
            return modifiers;
        }
        if (Modifier.isPublic(modifiers)) {
            return modifiers - Modifier.PUBLIC + Modifier.PRIVATE;
        }
        if (Modifier.isProtected(modifiers)) {
            return modifiers - Modifier.PROTECTED + Modifier.PRIVATE;
        }
        return modifiers + Modifier.PRIVATE;
    }

    /*
     * Copy AnnotationDefaultAttribute and AnnotationsAttribute of src
     * to dest, into dest's constant pool.
     */
    private void copyMethodAttributes(CtBehavior src, CtBehavior dest) {
        // Read-only access, so a superclass that was woven and frozen is read as well.
        MethodInfo srcMethodInfo = src.getMethodInfo2();
        List<AttributeInfo> attributes = srcMethodInfo.getAttributes();
        MethodInfo methodInfo = dest.getMethodInfo();
        for (Iterator<AttributeInfo> iter = attributes.iterator(); iter.hasNext(); ) {
            AttributeInfo info = iter.next();
            if (info instanceof AnnotationDefaultAttribute) {
                methodInfo.addAttribute(info.copy(methodInfo.getConstPool(), null));
            } else if (info instanceof AnnotationsAttribute) {
                methodInfo.addAttribute(info.copy(methodInfo.getConstPool(), null));
            }
        }
    }

    /**
     * Maps the modifier flags to the access keyword used in generated source; package-private has
     * none.
     */
    private static String getAccessModifier(int modifiers) {
        if (Modifier.isPublic(modifiers)) {
            return "public";
        } else if (Modifier.isProtected(modifiers)) {
            return "protected";
        } else if (Modifier.isPrivate(modifiers)) {
            return "private";
        } else {
            return "";
        }
    }

    /**
     * Dots and slashes in the class name become underscores, so com.example.Foo adds
     * com_example_Foo to the prefix.
     */
    private String getDelegateMethodPrefix(CtClass ctClass) {
        StringBuilder ret = new StringBuilder(PREFIX_DELEGATE_METHOD);
        ret.append(ctClass.getName().replaceAll("\\.", "_").replaceAll("\\/", "_"));
        return ret.toString();
    }
}
