/*
 * Buffers character data from the start of a listed element to its matching end, then hands the
 * joined string to surrogatePairEndElement. Characters outside such an element are dropped. Only
 * one element is gathered at a time, so a listed element that opens inside another restarts the
 * buffer.
 */
package com.ibm.workplace.notes.ipc.surrogates;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

/**
 * A reader that gathers the whole text of the elements a subclass names, so that characters the
 * parser delivers in several pieces (surrogate pairs split across buffers) arrive joined.
 */
public abstract class UnicodeSurrogatePairSaxReader extends SAXReader {
	/**
	 * Non-null only while a listed element is open; the text of any elements nested inside it is
	 * appended as well.
	 */
	private StringBuilder text;
	private String textElement;

	public UnicodeSurrogatePairSaxReader(InputStream in) throws ParserException {
		super(in);
	}

	protected abstract boolean doesElementContainSurrogatePairs(String tagName);

	protected abstract void surrogatePairEndElement(String tagName, String value);

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// qName is empty when the parser does not report qualified names, and localName is used
		// then.
		String name = qName.length() > 0 ? qName : localName;
		if (doesElementContainSurrogatePairs(name)) {
			textElement = name;
			text = new StringBuilder();
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null)
			text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = qName.length() > 0 ? qName : localName;
		// Only the end tag whose name matches the one being gathered closes the buffer; other end
		// tags inside it are ignored.
		if (text != null && name.equals(textElement)) {
			String value = text.toString();
			// Both fields are cleared before the callback, so the callback starts with no element
			// open.
			text = null;
			textElement = null;
			surrogatePairEndElement(name, value);
		}
	}
}
