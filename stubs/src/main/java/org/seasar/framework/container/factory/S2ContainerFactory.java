/*
 * Stand-in for Seasar2's S2ContainerFactory, written for this project from its callers.
 */
package org.seasar.framework.container.factory;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.seasar.framework.container.S2Container;

public class S2ContainerFactory {

    /**
     * Reads the dicon file at this class path.
     */
    public static S2Container create(String path) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("dicon not found: " + path);
            }
            return new S2Container(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement());
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}
