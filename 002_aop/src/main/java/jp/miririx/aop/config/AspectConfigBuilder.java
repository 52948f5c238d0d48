/*
 * Parses an aspect config with SAX into an AspectsImpl. Each aspect element opens a new AspectImpl
 * for its class attribute. Each pointcut element becomes a PointcutImpl whose trimmed body text is
 * the interceptor statement, attached to the aspect opened last. Every element keeps the line
 * number the parser reports for its start tag.
 */
package jp.miririx.aop.config;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import jp.miririx.aop.Aspects;
import jp.miririx.aop.impl.AspectImpl;
import jp.miririx.aop.impl.AspectsImpl;
import jp.miririx.aop.impl.PointcutImpl;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an aop.xml style config: aspects, each with a class pattern, holding pointcuts whose text
 * is the interceptor statement.
 */
public class AspectConfigBuilder {

    /**
     * Reads the config at this class path through the thread's context class loader.
     */
    public Aspects build(String path) {
        // Falls back to this class's own loader when the thread has no context loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return build(path, loader != null ? loader : AspectConfigBuilder.class.getClassLoader());
    }

    /**
     * Returns null when the loader has no resource at this path.
     */
    Aspects build(String path, ClassLoader loader) {
        // A missing resource gives a null stream and so a null result, which AspectConfigs records
        // as having no config. try-with-resources closes the stream after parsing.
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            Handler handler = new Handler();
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            return handler.aspects;
        } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            // Any read or parse failure becomes an unchecked exception that names the path and
            // keeps the cause.
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private static class Handler extends DefaultHandler {
        private final AspectsImpl aspects = new AspectsImpl();
        /**
         * The parser sets this before the first element, so startElement can read the current
         * line.
         */
        private Locator locator;
        private AspectImpl aspect;
        private PointcutImpl pointcut;
        /**
         * Character data may arrive in several chunks, so it is appended here and read only at the
         * pointcut's end tag.
         */
        private StringBuilder text = new StringBuilder();

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            int lineNumber = locator.getLineNumber();
            if ("aspect".equals(qName)) {
                aspect = new AspectImpl(attributes.getValue("class"), lineNumber);
                aspects.addAspectDef(aspect);
            } else if ("pointcut".equals(qName)) {
                String method = attributes.getValue("method");
                String ignore = attributes.getValue("ignore");
                String access = attributes.getValue("access");
                // With no method attribute, the pointcut matches every name (.*) and is marked as
                // the default one. With no access attribute, access is public. The method and
                // ignore lists are comma-separated, so get.*,set.* gives two patterns.
                pointcut = new PointcutImpl(split(method == null ? ".*" : method), split(ignore),
                        access == null ? "public" : access, method == null, lineNumber);
                // Cleared at each pointcut start, so whitespace or text from before this pointcut
                // does not leak into its statement.
                text.setLength(0);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("pointcut".equals(qName)) {
                // Trimming drops the newlines and indentation around the statement, for example
                // around new Recorder().
                pointcut.setInterceptorStatement(text.toString().trim());
                // A pointcut element must sit inside an aspect element; it joins the aspect opened
                // last.
                aspect.add(pointcut);
            }
        }

        private static String[] split(String patterns) {
            // A null or blank attribute gives an empty array rather than one empty pattern. The
            // items come back as written between the commas, untrimmed.
            if (patterns == null || patterns.trim().isEmpty()) {
                return new String[0];
            }
            return patterns.split(",");
        }
    }
}
