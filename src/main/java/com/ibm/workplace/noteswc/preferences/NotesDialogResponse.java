/*
 * Reads the native side's XML reply through SAX callbacks. The superclass parses the stream given
 * to the constructor and calls startElement for each element. Only a Dialog element's hwnd and
 * result attributes are kept, in two int fields that the getters then return.
 */
package com.ibm.workplace.noteswc.preferences;

import java.io.InputStream;

import org.xml.sax.Attributes;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

/**
 * The native side's reply to a preference dialog request: the handle of the dialog pane it shows
 * and the result of the action.
 */
public class NotesDialogResponse extends SAXReader {
	private int hwndNative;
	private int result;

	public NotesDialogResponse(InputStream in) throws ParserException {
		super(in);
	}

	/**
	 * Boxes result so that a caller of the generic reader gets it as an Object.
	 */
	public Object getResultObject() {
		return Integer.valueOf(result);
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Falls back to the local name when the parser supplies an empty qualified name, which SAX
		// parsers may do when namespace prefixes are not reported.
		String name = qName.length() > 0 ? qName : localName;
		if (!name.equalsIgnoreCase("Dialog"))
			return;
		// Attribute names match case-insensitively. An attribute that is absent leaves its field
		// at 0, and a value that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		for (int i = 0; i < atts.getLength(); i++) {
			String att = atts.getQName(i);
			if (att.equalsIgnoreCase("hwnd"))
				hwndNative = Integer.parseInt(atts.getValue(i));
			else if (att.equalsIgnoreCase("result"))
				result = Integer.parseInt(atts.getValue(i));
		}
	}

	public int gethwndNative() {
		return hwndNative;
	}

	public int getResult() {
		return result;
	}
}
