/*
 * Wraps a DOM node and offers helpers to pick direct children by name and to read boolean and int
 * attributes. The node is either set directly or parsed from an InputSource with external entities
 * and external DTD loading turned off. parse and toXmlString log problems instead of throwing, so
 * a failed parse leaves root as it was, which is null for a new instance. serialize writes the
 * root's whole owner document through a default JAXP Transformer. XmlUpdateEncoder.decode uses
 * this class to walk the update, container and operation elements.
 */
package com.ibm.rtccore;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlFragment {

	/**
	 * Null until parse or setRoot succeeds; getDocument and serialize need it set.
	 */
	private org.w3c.dom.Node root = null;

	protected static final Logger logger = Logger.getLogger(XmlFragment.class.getPackage()
			.getName());

	public XmlFragment() {
	}

	public void setRoot(org.w3c.dom.Node root) {

		this.root = root;
	}

	public void parse(InputSource inputSource) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// keep external entities and DTDs from being resolved
		try {
			// A ParserConfigurationException here skips the remaining setFeature calls in this
			// block; it is logged and parsing still goes ahead.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
		} catch (ParserConfigurationException e) {
			if (logger.isLoggable(Level.WARNING)) {

				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmlDocument = builder.parse(inputSource);
			// Takes the document's first child node, which is the top element unless a comment,
			// processing instruction or doctype comes before it.
			this.root = xmlDocument.getFirstChild();

		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {

				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	public Node getFirstNamedChildNode(Node parentNode, String nodeToFind) {

		Iterator iter = getNamedChildNodes(parentNode, nodeToFind);
		// next() throws NoSuchElementException when no child has that name.
		Node namedNode = (Node) iter.next();

		return namedNode;
	}

	public Iterator getNamedChildNodes(org.w3c.dom.Node parentNode, String childNodeName) {

		Vector children = new Vector();

		// Only direct children are scanned, in document order. Text nodes are named "#text", so
		// whitespace is skipped unless that name is asked for.
		NodeList childNodes = parentNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {

			Node node = childNodes.item(i);

			if (node.getNodeName().equals(childNodeName)) {

				children.add(node);
			}
		}

		return children.iterator();
	}

	public Iterator getNamedChildNodes(org.w3c.dom.Node parentNode, List allowedChildren) {

		Vector children = new Vector();

		NodeList childNodes = parentNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);

			// Matching uses List.contains, that is, equals against each entry.
			if (allowedChildren.contains(node.getNodeName())) {

				children.add(node);
			}
		}

		return children.iterator();
	}

	public boolean getBooleanAttribute(org.w3c.dom.Node node, String attributeName,
			boolean defaultValue) {
		boolean attrValue = defaultValue;

		// getAttributes() is null for non-element nodes, so node must be an element.
		if (node.getAttributes().getNamedItem(attributeName) != null) {

			// Boolean.valueOf gives true only for "true" in any case; "yes" or "1" give false.
			attrValue = Boolean.valueOf(node.getAttributes().getNamedItem(attributeName)
					.getNodeValue());
		}

		return attrValue;
	}

	public int getIntAttribute(org.w3c.dom.Node node, String attributeName, int defaultValue) {
		int attrValue = defaultValue;

		if (node.getAttributes().getNamedItem(attributeName) != null) {

			// A non-numeric value throws NumberFormatException instead of falling back to
			// defaultValue.
			attrValue = Integer.parseInt(node.getAttributes().getNamedItem(attributeName)
					.getNodeValue());
		}

		return attrValue;
	}

	public org.w3c.dom.Node getRoot() {

		return root;
	}

	public org.w3c.dom.Document getDocument() {
		// Throws NullPointerException when no root has been set.
		return getRoot().getOwnerDocument();
	}

	public String toXmlString(boolean omitXmlDeclaration) {
		Writer writer = new StringWriter();
		try {

			serialize(writer, omitXmlDeclaration);

		} catch (IOException e) {
			if (logger.isLoggable(Level.WARNING)) {

				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		// After a logged failure, the partial output, possibly empty, is still returned, and a
		// trailing newline is added in every case.
		StringBuilder xmlStringBuffer = new StringBuilder(writer.toString());
		xmlStringBuffer.append("\n");

		return xmlStringBuffer.toString();
	}

	public void serialize(Writer writer, boolean omitXmlDeclaration) throws IOException {

		// set up a transformer
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			String omitDecl = "no";

			if (omitXmlDeclaration) {

				omitDecl = "yes";
			}

			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDecl);

			// Serializes the whole owner document rather than only root, so nodes beside root are
			// written too.
			DOMSource source = new DOMSource(getDocument());
			StreamResult result = new StreamResult(writer);
			transformer.transform(source, result);

		} catch (Exception e) {

			// Any transformer exception is rethrown as an IOException carrying only its localized
			// message.
			throw new IOException(e.getLocalizedMessage());
		}
	}
}
