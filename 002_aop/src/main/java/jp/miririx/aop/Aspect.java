package jp.miririx.aop;

import java.util.List;

import jp.miririx.aop.javassist.CtBehavior;

/**
 * The pointcuts that apply to the classes whose dotted name matches the target class pattern.
 */
public interface Aspect {

    List<Pointcut> getPointcuts();

    /**
     * The statements for one method or constructor, from the pointcuts that apply to it.
     */
    String[] getApplyInterceptorStatements(CtBehavior methodOrConstructor);

    String getTargetClassPattern();

}
