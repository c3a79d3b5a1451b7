// Stand-in for the vendor commons' XPath result: the nodes or the atomic value an expression gave.
package com.ibm.commons.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XResult {

    private final Object value;

    public XResult(Object value) {
        this.value = value;
    }

    /** The text of the first node, or the atomic value as text. */
    public String getStringValue() throws XMLException {
        if (value instanceof NodeList) {
            NodeList l = (NodeList) value;
            return l.getLength() > 0 ? l.item(0).getTextContent() : "";
        }
        if (value instanceof Node) {
            return ((Node) value).getTextContent();
        }
        return value != null ? value.toString() : "";
    }
}
