// Stand-in for the vendor commons' DOM helpers: documents to/from text, XPath reads and writes (JAXP),
// element lookups and node moves.
package com.ibm.commons.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DOMUtil {

    private static final String NAMESPACES_KEY = "com.ibm.commons.xml.namespaces";
    private static final String CONTEXT_KEY = "com.ibm.commons.xml.contexts";

    public static Document createDocument() throws XMLException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new XMLException(e, "Cannot create a document");
        }
    }

    /** Replaces the content of the document by the parsed text. */
    public static void setXMLString(Document doc, String xml) throws XMLException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document parsed = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            while (doc.getFirstChild() != null) {
                doc.removeChild(doc.getFirstChild());
            }
            doc.appendChild(doc.importNode(parsed.getDocumentElement(), true));
        } catch (Exception e) {
            throw new XMLException(e, "Cannot parse the XML text");
        }
    }

    public static String getXMLString(Node node) throws XMLException {
        return getXMLString(node, true, false);
    }

    public static String getXMLString(Node node, boolean compact) throws XMLException {
        return getXMLString(node, compact, false);
    }

    public static String getXMLString(Node node, boolean compact, boolean xmlDecl) throws XMLException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDecl ? "no" : "yes");
            t.setOutputProperty(OutputKeys.INDENT, compact ? "no" : "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new XMLException(e, "Cannot write the XML text");
        }
    }

    // XPath

    public static NamespaceContext getSelectionNamespaces(Document doc) {
        return (NamespaceContext) doc.getUserData(NAMESPACES_KEY);
    }

    public static void setSelectionNamespaces(Document doc, NamespaceContext ns) {
        doc.setUserData(NAMESPACES_KEY, ns, null);
    }

    /** Makes the node the expression selects the context of later expressions run on the document. */
    @SuppressWarnings("unchecked")
    public static void pushXPathContext(Document doc, String xpath) throws XMLException {
        Node n = node(doc, xpath, null);
        if (n == null) {
            throw new XMLException(null, "No node for {0}", xpath);
        }
        List<Node> stack = (List<Node>) doc.getUserData(CONTEXT_KEY);
        if (stack == null) {
            stack = new ArrayList<Node>();
            doc.setUserData(CONTEXT_KEY, stack, null);
        }
        stack.add(n);
    }

    @SuppressWarnings("unchecked")
    public static void popXPathContext(Document doc) {
        List<Node> stack = (List<Node>) doc.getUserData(CONTEXT_KEY);
        if (stack != null && !stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Node contextOf(Node node) {
        if (node instanceof Document) {
            List<Node> stack = (List<Node>) node.getUserData(CONTEXT_KEY);
            if (stack != null && !stack.isEmpty()) {
                return stack.get(stack.size() - 1);
            }
        }
        return node;
    }

    private static Object eval(Node node, String xpath, NamespaceContext ns, javax.xml.namespace.QName type) throws XMLException {
        try {
            XPath x = XPathFactory.newInstance().newXPath();
            Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
            if (ns == null && doc != null) {
                ns = getSelectionNamespaces(doc);
            }
            if (ns != null) {
                x.setNamespaceContext(ns);
            }
            return x.evaluate(xpath, contextOf(node), type);
        } catch (Exception e) {
            throw new XMLException(e, "Error evaluating the XPath {0}", xpath);
        }
    }

    public static NodeList nodes(Node node, String xpath) throws XMLException {
        return nodes(node, xpath, null);
    }

    public static NodeList nodes(Node node, String xpath, NamespaceContext ns) throws XMLException {
        return (NodeList) eval(node, xpath, ns, XPathConstants.NODESET);
    }

    private static Node node(Node node, String xpath, NamespaceContext ns) throws XMLException {
        return (Node) eval(node, xpath, ns, XPathConstants.NODE);
    }

    public static String value(Node node, String xpath) throws XMLException {
        return value(node, xpath, null);
    }

    public static String value(Node node, String xpath, NamespaceContext ns) throws XMLException {
        return (String) eval(node, xpath, ns, XPathConstants.STRING);
    }

    public static String[] values(Node node, String xpath) throws XMLException {
        return values(node, xpath, null);
    }

    public static String[] values(Node node, String xpath, NamespaceContext ns) throws XMLException {
        NodeList l = nodes(node, xpath, ns);
        String[] r = new String[l.getLength()];
        for (int i = 0; i < r.length; i++) {
            r[i] = l.item(i).getTextContent();
        }
        return r;
    }

    public static void setValue(Node node, String xpath, String value) throws XMLException {
        setValue(node, xpath, value, null);
    }

    /** Sets the text of the selected node; a missing simple path ("a/b/@c") is created first. */
    public static void setValue(Node node, String xpath, String value, NamespaceContext ns) throws XMLException {
        Node target = node(node, xpath, ns);
        if (target == null) {
            target = create(contextOf(node), xpath);
        }
        target.setTextContent(value);
    }

    private static Node create(Node from, String xpath) throws XMLException {
        Document doc = from instanceof Document ? (Document) from : from.getOwnerDocument();
        Node current = xpath.startsWith("/") ? doc : from;
        for (String step : xpath.split("/")) {
            if (step.length() == 0) {
                continue;
            }
            if (!step.matches("@?[A-Za-z_][\\w.\\-]*")) {
                throw new XMLException(null, "Cannot create the nodes of {0}", xpath);
            }
            if (step.startsWith("@")) {
                ((Element) current).setAttribute(step.substring(1), "");
                return ((Element) current).getAttributeNode(step.substring(1));
            }
            Node next = getFirstElementByName(current, step);
            if (next == null) {
                next = current.appendChild(doc.createElement(step));
            }
            current = next;
        }
        return current;
    }

    // Elements

    public static Element getFirstElementByName(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    public static Element getFirstElementByNameNS(Node parent, String uri, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName()) && equals(uri, n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        return null;
    }

    public static Element[] getElementsByName(Node parent, String name) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                l.add((Element) n);
            }
        }
        return l.toArray(new Element[l.size()]);
    }

    public static Element[] getElementsByNameNS(Node parent, String uri, String localName) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName()) && equals(uri, n.getNamespaceURI())) {
                l.add((Element) n);
            }
        }
        return l.toArray(new Element[l.size()]);
    }

    /** The child elements of the given name, as a node list that is also a List. */
    public static com.ibm.commons.xml.xpath.NodeListImpl getChildElementsByTagNameNS(Element parent, String uri, String localName) {
        com.ibm.commons.xml.xpath.NodeListImpl l = new com.ibm.commons.xml.xpath.NodeListImpl();
        for (Element e : getElementsByNameNS(parent, uri, localName)) {
            l.add(e);
        }
        return l;
    }

    /** All child nodes, in order. */
    public static List<Node> getChildrenAsList(Element parent) {
        List<Node> l = new ArrayList<Node>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            l.add(n);
        }
        return l;
    }

    /** The attribute's value, or null when the element does not have it. */
    public static String getAttributeValue(Element element, String name) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // Moves

    /** Inserts newChild after refChild (at the end when refChild is the last or null). */
    public static Node insertAfter(Node parent, Node newChild, Node refChild) {
        Node next = refChild != null ? refChild.getNextSibling() : null;
        return next != null ? parent.insertBefore(newChild, next) : parent.appendChild(newChild);
    }

    /** Swaps the node with its previous element sibling; false when it is the first. */
    public static boolean moveNodeUp(Node node) {
        Node prev = node.getPreviousSibling();
        while (prev != null && !(prev instanceof Element)) {
            prev = prev.getPreviousSibling();
        }
        if (prev == null) {
            return false;
        }
        node.getParentNode().insertBefore(node, prev);
        return true;
    }

    /** Swaps the node with its next element sibling; false when it is the last. */
    public static boolean moveNodeDown(Node node) {
        Node next = node.getNextSibling();
        while (next != null && !(next instanceof Element)) {
            next = next.getNextSibling();
        }
        if (next == null) {
            return false;
        }
        insertAfter(node.getParentNode(), node, next);
        return true;
    }
}
