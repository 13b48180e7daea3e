package util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlUtils {

    /**
     * The attribute's text, or null when the element has no such attribute.
     */
    public static String getAttribute(NamedNodeMap attributes, String name) {
        Node attribute = attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getTextContent();
    }
}
