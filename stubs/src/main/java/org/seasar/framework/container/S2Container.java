/*
 * Stand-in for Seasar2's S2Container, written for this project from its callers. It does the
 * wiring that this project's dicon files ask for: components, constructor args, properties, init
 * methods, automatic binding of interface-typed setters, and aspects.
 */
package org.seasar.framework.container;

import java.lang.invoke.MethodType;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class S2Container {

    private final List<Element> definitions = new ArrayList<>();

    /** Built components by definition, each built once. */
    private final Map<Element, Object> components = new LinkedHashMap<>();

    public S2Container(Element root) {
        definitions.addAll(children(root, "component"));
    }

    /**
     * Builds every component.
     */
    public void init() {
        for (Element definition : definitions) {
            component(definition);
        }
    }

    /**
     * The one component of this type.
     */
    public Object getComponent(Class<?> type) {
        List<Element> found = ofType(type);
        // Zero matches and several matches both give IllegalStateException in this stub, unlike
        // Seasar2, which throws ComponentNotFoundRuntimeException or
        // TooManyRegistrationRuntimeException.
        if (found.size() != 1) {
            throw new IllegalStateException(found.size() + " components of " + type.getName());
        }
        return component(found.get(0));
    }

    private Object component(Element definition) {
        Object component = components.get(definition);
        if (component != null) {
            return component;
        }
        try {
            component = create(definition);
            components.put(definition, component);
            Class<?> componentClass = classOf(definition);
            List<String> set = new ArrayList<>();
            for (Element property : children(definition, "property")) {
                String name = property.getAttribute("name");
                set.add(name);
                call(component, componentClass, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                        new Object[] {value(property)});
            }
            for (Method method : componentClass.getMethods()) {
                if (isInterfaceSetter(method) && !set.contains(propertyName(method))) {
                    List<Element> bound = ofType(method.getParameterTypes()[0]);
                    if (bound.size() == 1) {
                        method.invoke(component, component(bound.get(0)));
                    }
                }
            }
            for (Element initMethod : children(definition, "initMethod")) {
                call(component, componentClass, initMethod.getAttribute("name"), args(initMethod));
            }
            return component;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object create(Element definition) throws ReflectiveOperationException {
        Class<?> componentClass = classOf(definition);
        Object[] args = args(definition);
        List<Element> aspects = children(definition, "aspect");
        if (aspects.isEmpty()) {
            Constructor<?> constructor = (Constructor<?>) find(componentClass.getConstructors(), null, args);
            return constructor.newInstance(args);
        }
        ProxyFactory factory = new ProxyFactory();
        Class<?>[] parameterTypes = {};
        if (componentClass.isInterface()) {
            factory.setInterfaces(new Class<?>[] {componentClass});
        } else {
            factory.setSuperclass(componentClass);
            parameterTypes = find(componentClass.getDeclaredConstructors(), null, args).getParameterTypes();
        }
        MethodHandler handler = (self, method, proceed, methodArgs) -> {
            List<MethodInterceptor> chain = new ArrayList<>();
            for (Element aspect : aspects) {
                // If an aspect has no pointcut attribute, the text here is empty and matches no
                // method name, so the aspect intercepts nothing in this stub; Seasar2 instead
                // applies it to the methods of the interfaces the component implements.
                for (String pointcut : aspect.getAttribute("pointcut").split(",")) {
                    if (Pattern.matches(pointcut.trim(), method.getName())) {
                        chain.add((MethodInterceptor) component(byName(aspect.getTextContent().trim())));
                        break;
                    }
                }
            }
            return new Invocation(self, method, proceed, methodArgs, chain).proceed();
        };
        return factory.create(parameterTypes, args, handler);
    }

    /**
     * Runs the interceptors in order, then the real method where there is one.
     */
    private static class Invocation implements MethodInvocation {
        private final Object self;
        private final Method method;
        private final Method proceed;
        private final Object[] args;
        private final List<MethodInterceptor> chain;
        private int index;

        Invocation(Object self, Method method, Method proceed, Object[] args, List<MethodInterceptor> chain) {
            this.self = self;
            this.method = method;
            this.proceed = proceed;
            this.args = args;
            this.chain = chain;
        }

        public Object proceed() throws Throwable {
            if (index < chain.size()) {
                return chain.get(index++).invoke(this);
            }
            if (proceed == null) {
                throw new AbstractMethodError(method.toString());
            }
            try {
                return proceed.invoke(self, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        public Method getMethod() {
            return method;
        }

        public Object[] getArguments() {
            return args;
        }

        public Object getThis() {
            return self;
        }

        public AccessibleObject getStaticPart() {
            return method;
        }
    }

    private void call(Object component, Class<?> componentClass, String name, Object[] args)
            throws ReflectiveOperationException {
        List<Method> methods = new ArrayList<>();
        for (Method method : componentClass.getMethods()) {
            if (method.getName().equals(name)) {
                methods.add(method);
            }
        }
        ((Method) find(methods.toArray(new Executable[0]), name, args)).invoke(component, args);
    }

    /**
     * The first of these whose parameters take the args.
     */
    private static Executable find(Executable[] candidates, String name, Object[] args) throws NoSuchMethodException {
        for (Executable candidate : candidates) {
            Class<?>[] types = candidate.getParameterTypes();
            boolean accepts = types.length == args.length;
            for (int i = 0; accepts && i < types.length; i++) {
                Class<?> type = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
                accepts = args[i] == null ? !types[i].isPrimitive() : type.isInstance(args[i]);
            }
            if (accepts) {
                return candidate;
            }
        }
        throw new NoSuchMethodException(name + " taking " + args.length + " args");
    }

    private Object[] args(Element element) {
        List<Element> args = children(element, "arg");
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(args.get(i));
        }
        return values;
    }

    /**
     * A double-quoted string, an integer, or another component's name.
     */
    private Object value(Element element) {
        // Any other text, such as a method call or a sum, is looked up here as a component name,
        // whereas Seasar2 evaluates the body as an OGNL expression.
        String text = element.getTextContent().trim();
        if (text.startsWith("\"") && text.endsWith("\"") && text.length() > 1) {
            return text.substring(1, text.length() - 1);
        }
        if (text.matches("-?\\d+")) {
            return Integer.valueOf(text);
        }
        return component(byName(text));
    }

    private Element byName(String name) {
        for (Element definition : definitions) {
            if (name.equals(definition.getAttribute("name"))) {
                return definition;
            }
        }
        throw new IllegalStateException("no component named " + name);
    }

    private List<Element> ofType(Class<?> type) {
        List<Element> ret = new ArrayList<>();
        for (Element definition : definitions) {
            if (type.isAssignableFrom(classOf(definition))) {
                ret.add(definition);
            }
        }
        return ret;
    }

    private static boolean isInterfaceSetter(Method method) {
        return method.getName().startsWith("set") && method.getName().length() > 3
                && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInterface();
    }

    private static String propertyName(Method method) {
        String name = method.getName().substring(3);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Class<?> classOf(Element definition) {
        try {
            return Class.forName(definition.getAttribute("class"), false,
                    Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> ret = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                ret.add((Element) node);
            }
        }
        return ret;
    }
}
