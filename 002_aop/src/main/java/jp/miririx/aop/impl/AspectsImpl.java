/*
 * Keeps an ordered, mutable list of aspects and merges whole Aspects collections into it or
 * removes them from it. getAspectList returns the live list itself, so callers see later merges
 * and can change the list directly.
 */
package jp.miririx.aop.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.miririx.aop.Aspect;
import jp.miririx.aop.Aspects;
import jp.miririx.aop.annotation.Enhance;

@Enhance(false)
public class AspectsImpl implements Aspects {

    private List<Aspect> aspectDefs = new ArrayList<>();

    public List<Aspect> getAspectList() {
        return aspectDefs;
    }

    public void addAspectDef(Aspect aspectDef) {
        aspectDefs.add(aspectDef);
    }

    /**
     * Inserting element i at index i keeps the incoming order ahead of the existing entries:
     * existing [X] plus incoming [A, B] gives [A, B, X].
     */
    public void appendFirst(Aspects aspects) {
        List<Aspect> aspectList = aspects.getAspectList();
        for (int i = 0; i < aspectList.size(); i++) {
            aspectDefs.add(i, aspectList.get(i));
        }
    }

    public void appendLast(Aspects aspects) {
        List<Aspect> aspectList = aspects.getAspectList();
        Iterator<Aspect> iter = aspectList.iterator();
        while (iter.hasNext()) {
            aspectDefs.add(iter.next());
        }
    }

    /**
     * Each incoming aspect removes only the first entry equal to it under the aspect's equals.
     * Entries without an equal match stay in place.
     */
    public void remove(Aspects aspects) {
        List<Aspect> aspectList = aspects.getAspectList();
        Iterator<Aspect> iter = aspectList.iterator();
        while (iter.hasNext()) {
            aspectDefs.remove(iter.next());
        }
    }

}
