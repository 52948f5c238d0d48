package jp.miririx.aop;

import java.util.List;

/**
 * An ordered list of aspects; the first one whose pattern matches a class is used.
 */
public interface Aspects {

    List<Aspect> getAspectList();

    /**
     * Puts the given aspects ahead of these, keeping their order.
     */
    void appendFirst(Aspects aspects);

    void appendLast(Aspects aspects);

}
