// Stand-in for the vendor commons' XPath expression factory for XML documents: evaluates expressions
// with JAXP against a DOM node.
package com.ibm.commons.xml.xpath.xml;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.commons.xml.XResult;

import org.w3c.dom.Node;

public class XmlXPathExpressionFactory {

    public XResult evaluate(Node node, String xpath) throws XMLException {
        return new XResult(DOMUtil.nodes(node, xpath));
    }
}
