/*
 * The whole parse runs in the constructor, so a malformed message fails there, and getXMLText is
 * reached only with a finished tree. A stack of open elements links each new element to its
 * parent. Character data has no handler and is dropped, so only element names and attributes
 * survive.
 */
package com.ibm.workplace.notes.ipc.xml.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML message into a tree of XMLText elements.
 */
public class XMLTextBuilder {
	private XMLText root;

	/**
	 * @param xml the message
	 * @param encoding the encoding its bytes are read in, or null to read the string as it is
	 * @param validating whether the parser validates
	 */
	public XMLTextBuilder(String xml, String encoding, boolean validating) throws SAXException, IOException, ParserConfigurationException {
		// With an encoding, the string is turned into bytes in that encoding and the parser is
		// told the same one, so both sides agree. An unknown encoding name throws
		// UnsupportedEncodingException, which is an IOException.
		InputSource source = encoding == null ? new InputSource(new StringReader(xml))
				: new InputSource(new ByteArrayInputStream(xml.getBytes(encoding)));
		if (encoding != null)
			source.setEncoding(encoding);
		final Deque<XMLText> open = new ArrayDeque<XMLText>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
		factory.newSAXParser().parse(source, new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				XMLText e = new XMLText(qName.length() > 0 ? qName : localName);
				for (int i = 0; i < atts.getLength(); i++)
					e.addAttr(atts.getQName(i), atts.getValue(i));
				// The first element opened becomes the root; every later one is attached to the
				// innermost element still open.
				if (open.isEmpty())
					root = e;
				else
					open.peek().addChild(e);
				open.push(e);
			}

			public void endElement(String uri, String localName, String qName) {
				open.pop();
			}
		});
	}

	public XMLText getXMLText() {
		return root;
	}
}
