package jp.miririx.aop.xml;

/**
 * Something read from an element of a config file.
 */
public interface XmlElement {

    /**
     * The line of the element's start tag, as the SAX locator reports it.
     */
    int getLineNumber();

}
