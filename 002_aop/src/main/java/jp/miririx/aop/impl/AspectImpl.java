/*
 * Holds one aspect definition: a target class pattern, the source line it came from, and an
 * ordered list of pointcuts filled through add. getApplyInterceptorStatements asks each pointcut
 * in turn whether it applies to a method or constructor and collects the statements of those that
 * do. Equality covers all three fields, while the hash uses only the pattern, or the line number
 * when the pattern is null.
 */
package jp.miririx.aop.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import jp.miririx.aop.Aspect;
import jp.miririx.aop.Pointcut;
import jp.miririx.aop.annotation.Enhance;
import jp.miririx.aop.javassist.CtBehavior;
import jp.miririx.aop.xml.XmlElement;

@Enhance(false)
public class AspectImpl implements Aspect, XmlElement {

    private List<Pointcut> pointcuts = new ArrayList<>();

    private String targetClassPattern;
    private int lineNumber;

    public AspectImpl(String targetClassPattern, int lineNumber) {
        this.targetClassPattern = targetClassPattern;
        this.lineNumber = lineNumber;
    }

    public List<Pointcut> getPointcuts() {
        return pointcuts;
    }

    public void add(Pointcut pointcut) {
        pointcuts.add(pointcut);
    }

    /**
     * The output follows pointcut insertion order. For example, if P1 and P3 match and P2 does
     * not, the result is [statement of P1, statement of P3]. The array is empty when no pointcut
     * matches.
     */
    public String[] getApplyInterceptorStatements(CtBehavior methodOrConstructor) {
        List<String> ret = new ArrayList<>();
        Iterator<Pointcut> iter = pointcuts.iterator();
        while (iter.hasNext()) {
            Pointcut pointcut = iter.next();
            if (pointcut.isApplied(methodOrConstructor)) {
                ret.add(pointcut.getInterceptorStatement());
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    public String getTargetClassPattern() {
        return targetClassPattern;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            AspectImpl target = (AspectImpl) o;

            return pointcuts.equals(target.pointcuts)
                    && Objects.equals(targetClassPattern, target.targetClassPattern)
                    && lineNumber == target.lineNumber;
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * This stays consistent with equals because equal instances share both targetClassPattern and
     * lineNumber, so they get the same hash whichever branch runs.
     */
    @Override
    public int hashCode() {
        if (targetClassPattern == null) {
            return lineNumber;
        } else {
            return targetClassPattern.hashCode();
        }
    }

}
