/*
 * Reads and writes XML through "#{xpath:var/path}". The constructor splits the body into a
 * variable name and an XPath. Each call resolves the variable to a DOM node through the
 * application's variable resolver, then either evaluates the path to a string or sets the text of
 * the first node the path selects. XMLException is rethrown as EvaluationExceptionEx with this
 * binding.
 */
package com.ibm.xsp.binding.xpath;

import java.io.Serializable;

import javax.faces.context.FacesContext;
import javax.faces.el.PropertyNotFoundException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.commons.xml.xpath.xml.XmlXPathExpressionFactory;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.binding.ValueBindingEx;
import com.ibm.xsp.exception.EvaluationExceptionEx;
import com.ibm.xsp.util.ValueBindingUtil;

/**
 * "#{xpath:var/path}": the text of the node the XPath "path" selects in the XML node the
 * variable "var" stands for ("#{xpath:var}" is the node itself). Setting it sets the node's text.
 */
public class XPathValueBinding extends ValueBindingEx implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The key of the XPath expression factory in the application's factories. */
    public static final String XML_XPATH_FACTORY = "com.ibm.xsp.XML_XPATH_FACTORY"; //$NON-NLS-1$

    private final String _expr;
    private final String _var;
    private final String _path;

    public XPathValueBinding(String expr) {
        this._expr = expr;
        // The body is split at its first slash: "doc/a/b" gives variable "doc" and path "a/b". A
        // body without a slash uses path ".", the variable's node itself.
        String body = ValueBindingUtil.getBody(expr, XPathBindingFactoryImpl.XPATH);
        int slash = body.indexOf('/');
        this._var = slash < 0 ? body : body.substring(0, slash);
        this._path = slash < 0 ? "." : body.substring(slash + 1); //$NON-NLS-1$
    }

    private Node getNode(FacesContext context) {
        // A variable that resolves to anything other than a Node, null included, throws
        // PropertyNotFoundException naming the whole expression.
        Object base = context.getApplication().getVariableResolver().resolveVariable(context, _var);
        if (!(base instanceof Node)) {
            throw new PropertyNotFoundException(_expr);
        }
        return (Node) base;
    }

    public Object getValue(FacesContext context) {
        Object f = ((ApplicationEx) context.getApplication()).getFactoryLookup().getFactory(XML_XPATH_FACTORY);
        // Uses the XPath factory registered with the application, or a new default one.
        XmlXPathExpressionFactory factory = f instanceof XmlXPathExpressionFactory ? (XmlXPathExpressionFactory) f : new XmlXPathExpressionFactory();
        try {
            // A PropertyNotFoundException from getNode is not caught here and reaches the caller
            // as it is.
            return factory.evaluate(getNode(context), _path).getStringValue();
        } catch (XMLException e) {
            throw new EvaluationExceptionEx(e, this);
        }
    }

    public void setValue(FacesContext context, Object value) {
        try {
            // Only the first selected node is written; when several nodes match, the others keep
            // their text.
            NodeList nodes = DOMUtil.nodes(getNode(context), _path);
            if (nodes.getLength() == 0) {
                throw new PropertyNotFoundException(_expr);
            }
            // A null value clears the node's text. setTextContent replaces all children of the
            // node with a single text node.
            nodes.item(0).setTextContent(value != null ? value.toString() : ""); //$NON-NLS-1$
        } catch (XMLException e) {
            throw new EvaluationExceptionEx(e, this);
        }
    }

    public boolean isReadOnly(FacesContext context) {
        // Always false, even when the variable does not resolve; setValue can still throw.
        return false;
    }

    public Class getType(FacesContext context) {
        return String.class;
    }

    public String getExpressionString() {
        return _expr;
    }
}
