/*
 * Turns an Update into a small XML text and back. encode writes one update element with a
 * timestamp attribute and a container element for each container name that has operations. Inside
 * each container, every operation becomes an element named after the operation, with the key as an
 * attribute and the escaped value as text. decode parses such text with XmlFragment into a
 * DefaultUpdate, filling it with OperationMemento objects through buildOperationsForContainer, and
 * returns a one-element list. encode writes no sid, type or time attribute, so after a round trip
 * the session id and container types are null and every operation takes the update's timestamp.
 */
package com.ibm.rtccore;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlUpdateEncoder implements UpdateEncoder {

	/**
	 * decode looks this name up as an attribute of the root element; encode never writes it.
	 */
	private static final String SESSION_ID_ELEMENT_NAME = "sid";
	private static final String UPDATE_ELEMENT_NAME = "update";
	private static final String CONTAINER_ELEMENT_NAME = "container";
	private static final String CONTAINER_NAME_ATTRIBUTE = "name";
	private static final String CONTAINER_TYPE_ATTRIBUTE = "type";
	private static final String UPDATE_TIMESTAMP_ATTRIBUTE_NAME = "timestamp";
	private static final String OPERATION_KEY_ATTRIBUTE = "key";
	/**
	 * Per-container time that decode reads first; encode writes only the update-level timestamp.
	 */
	private static final String TIMESTAMP_ATTRIBUTE = "time";

	public XmlUpdateEncoder() {
	}

	@Override
	public String encode(Update update) throws IOException {

		StringBuffer xmlBuffer = new StringBuffer();
		// The timestamp attribute is always written because its string form is never empty; a
		// timestamp of 42 gives <update timestamp="42">.
		encodeElementStart(UPDATE_ELEMENT_NAME, UPDATE_TIMESTAMP_ATTRIBUTE_NAME,
				"" + update.getTimestamp(), xmlBuffer);
		xmlBuffer.append("\n");

		List containerNameList = update.getContainerNameList();

		// Container order follows getContainerNameList.
		for (Iterator iterator = containerNameList.iterator(); iterator.hasNext();) {

			String containerName = (String) iterator.next();
			List operationList = update.getOperationsForContainer(containerName);
			encodeContainer(containerName, operationList, xmlBuffer);
		}

		encodeElementEnd(UPDATE_ELEMENT_NAME, xmlBuffer);

		return xmlBuffer.toString();
	}

	@Override
	public List decode(String xml) throws IOException {
		XmlFragment xmlFragment = new XmlFragment();

		InputSource inputSource = new InputSource(new StringReader(xml));
		xmlFragment.parse(inputSource);

		// A missing "sid" attribute on the root, as in encode's output, gives a null session id;
		// a missing root still throws NullPointerException.
		Node sidNode = xmlFragment.getRoot().getAttributes()
				.getNamedItem(SESSION_ID_ELEMENT_NAME);
		String sid = sidNode != null ? sidNode.getNodeValue() : null;

		DefaultUpdate update = new DefaultUpdate(sid);

		// Only direct children of root named container are visited; whitespace text between them
		// fails the name match.
		Iterator containerNodeIterator = xmlFragment.getNamedChildNodes(xmlFragment.getRoot(),
				CONTAINER_ELEMENT_NAME);

		while (containerNodeIterator.hasNext()) {

			Node containerNode = (Node) containerNodeIterator.next();
			buildOperationsForContainer(xmlFragment, containerNode, update);
		}

		List updateList = new ArrayList();
		updateList.add(update);

		return updateList;
	}

	public void buildOperationsForContainer(XmlFragment xmlFragment, Node containerNode,
			DefaultUpdate update) {
		// A null container node adds nothing.
		if (containerNode != null) {

			// Only child elements whose names appear in the update's supported operation list
			// become operations; other children, including whitespace text, are skipped.
			Iterator iter = xmlFragment.getNamedChildNodes(containerNode,
					update.getSupportedOperationList());

			while (iter.hasNext()) {

				Node operationNode = (Node) iter.next();

				// Each container needs a "name" attribute, or this throws. A missing "type" gives
				// null and a missing "time" falls back to the update's "timestamp" attribute.
				String windowName = containerNode.getAttributes()
						.getNamedItem(CONTAINER_NAME_ATTRIBUTE).getNodeValue();
				Node typeNode = containerNode.getAttributes().getNamedItem(CONTAINER_TYPE_ATTRIBUTE);
				String windowType = typeNode != null ? typeNode.getNodeValue() : null;
				// The element name becomes the operation name, so <remove key="x"></remove> yields
				// "remove".
				String operationName = operationNode.getNodeName();

				// A missing key attribute gives "" rather than null, which matches encode dropping
				// the attribute for an empty key.
				String key = "";

				if (operationNode.getAttributes().getNamedItem(OPERATION_KEY_ATTRIBUTE) != null) {

					key = operationNode.getAttributes().getNamedItem(OPERATION_KEY_ATTRIBUTE)
							.getNodeValue();
				}

				String contents = null;
				// An empty element has no child, so its value is null; an operation encoded with
				// value "" comes back with null. Only the first child node is read.
				if (operationNode.getFirstChild() != null) {
					contents = operationNode.getFirstChild().getNodeValue();
				}

				Node timeNode = containerNode.getAttributes().getNamedItem(TIMESTAMP_ATTRIBUTE);
				if (timeNode == null) {
					timeNode = containerNode.getParentNode().getAttributes()
							.getNamedItem(UPDATE_TIMESTAMP_ATTRIBUTE_NAME);
				}
				// If neither the container nor the update carries a time, timeNode is null and
				// this throws NullPointerException; a non-numeric value throws
				// NumberFormatException.
				long timeOfOperation = Long.parseLong(timeNode.getNodeValue());
				OperationMemento operation = new OperationMemento(windowName, windowType,
						operationName, key, contents, timeOfOperation);
				// Operations are added in document order within each container.
				update.addOperation(operation);
			}
		}
	}

	protected void encodeContainer(String containerName, List operationList, StringBuffer xmlBuffer) {
		// Containers with no operations are left out entirely, so decode never sees them.
		if (operationList.size() > 0) {
			encodeElementStart(CONTAINER_ELEMENT_NAME, CONTAINER_NAME_ATTRIBUTE, containerName,
					xmlBuffer);

			// This newline becomes whitespace text when decoded and is dropped there by the name
			// match.
			xmlBuffer.append("\n");

			for (Iterator iterator3 = operationList.iterator(); iterator3.hasNext();) {

				OperationMemento operation = (OperationMemento) iterator3.next();
				encodeOperation(operation, xmlBuffer);
			}

			encodeElementEnd(CONTAINER_ELEMENT_NAME, xmlBuffer);
		}
	}

	protected void encodeOperation(OperationMemento operation, StringBuffer xmlBuffer) {
		encodeElementStart(operation.getOperationName(), OPERATION_KEY_ATTRIBUTE,
				operation.getKey(), xmlBuffer);
		// No newline follows the operation's start tag, so the text between the tags is exactly
		// the escaped value, which decode reads back as the value. A null value gives an empty
		// element.
		if (operation.getValue() != null) {
			xmlBuffer.append(escapeXml(operation.getValue()));
		}
		encodeElementEnd(operation.getOperationName(), xmlBuffer);
	}

	protected void encodeElementStart(String elementName, String attributeName, String attributeValue,
			StringBuffer xmlBuffer) {
		xmlBuffer.append("<");
		xmlBuffer.append(elementName);

		// Null or empty values drop the attribute, so an add with key "" is written as <add>.
		if (attributeValue != null && !attributeValue.equals("")) {
			xmlBuffer.append(" ");
			xmlBuffer.append(attributeName);
			xmlBuffer.append("=" + "\"" + escapeXml(attributeValue) + "\"");
		}

		xmlBuffer.append(">");
	}

	protected void encodeElementEnd(String elementName, StringBuffer xmlBuffer) {
		xmlBuffer.append("</");
		xmlBuffer.append(elementName);
		xmlBuffer.append(">");
		// Every end tag ends its line, which puts sibling elements on separate lines.
		xmlBuffer.append("\n");
	}

	/**
	 * Escapes the five XML special characters, for example a<b becomes a&lt;b; null stays null.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			// Both quote characters are escaped, so the result fits inside the double-quoted
			// attributes and the element text written above.
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
