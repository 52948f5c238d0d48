package jp.miririx.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a class whose name ends in "Test": the config file at this class path goes ahead of the loader's
 * own aspects.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppendFirst {
    /**
     * A class path resource name, such as append_first.xml in AppendConfigTest.
     */
    String value();
}
