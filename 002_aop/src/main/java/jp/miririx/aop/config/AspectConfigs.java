package jp.miririx.aop.config;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import jp.miririx.aop.Aspect;
import jp.miririx.aop.Aspects;
import jp.miririx.aop.impl.AspectsImpl;

/**
 * The aop.xml of each class loader, read once and kept.
 */
public class AspectConfigs {

    private static final String CONFIG_PATH = "aop.xml";

    /** Kept for a loader that has no aop.xml. */
    private static final Aspects NONE = new AspectsImpl();

    /**
     * Weak keys let an unused loader be collected; every access holds the map's lock.
     */
    private static final Map<ClassLoader, Aspects> ASPECTS = new WeakHashMap<>();

    /** Set while this thread reads a config, whose own class loads then find no aspects. */
    private static final ThreadLocal<Boolean> READING = new ThreadLocal<>();

    /**
     * Returns null where the loader has no aop.xml. No lock is held while the file is read, so
     * the class loads that reading causes on other threads cannot deadlock with it.
     */
    public static Aspects getAspects(ClassLoader loader) {
        // Classes loaded while this thread reads a config get no aspects, so reading cannot
        // recurse into itself.
        if (loader == null || READING.get() != null) {
            return null;
        }
        Aspects aspects;
        synchronized (ASPECTS) {
            aspects = ASPECTS.get(loader);
        }
        if (aspects == null) {
            READING.set(Boolean.TRUE);
            try {
                aspects = new AspectConfigBuilder().build(CONFIG_PATH, loader);
            } finally {
                READING.remove();
            }
            synchronized (ASPECTS) {
                // Two threads may both read the file; the first result stored wins and both return
                // it. NONE records a missing file so it is not read again.
                Aspects read = ASPECTS.putIfAbsent(loader, aspects == null ? NONE : aspects);
                aspects = read != null ? read : aspects;
            }
        }
        return aspects == NONE ? null : aspects;
    }

    /**
     * @param className the internal name, such as a/b/C
     * @return the first aspect whose class pattern matches the dotted name, or null
     */
    public static Aspect getAspectDef(ClassLoader loader, String className) {
        Aspects aspects = getAspects(loader);
        if (aspects == null) {
            return null;
        }
        String dottedName = className.replace('/', '.');
        for (Aspect aspect : aspects.getAspectList()) {
            // The pattern must match the whole dotted name, as Pattern.matches requires.
            if (Pattern.matches(aspect.getTargetClassPattern(), dottedName)) {
                return aspect;
            }
        }
        return null;
    }
}
