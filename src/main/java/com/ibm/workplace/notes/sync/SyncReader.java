/*
 * SAX reader that takes the request type and sync id from sync XML: a Start or Stop element, in
 * any case, sets the type and reads its id attribute. It builds no result object; callers read
 * getId and getRequest after Parse.
 */
package com.ibm.workplace.notes.sync;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SyncReader extends SAXReader {


	private String m_Id;
	/**
	 * Stays 0 when no Start or Stop element appears; a later one overrides an earlier one.
	 */
	private int m_RequestType;

	/**
	 * Compared against getRequest by SyncHandler.
	 */
	final static int SYNC_START = 1;
	final static int SYNC_STOP = 2;

	public String getId(){
		return m_Id;
	}
	
	public int getRequest(){
		return m_RequestType;
	}

	/**
	 * Ctor
	 * 
	 * @param in
	 *            InputStream for the xml definition text
	 * @throws ParserException
	 *             XML parsing error
	 */

	public SyncReader(InputStream in) throws ParserException {
		super(in);
	}

	public Object getResultObject() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String , java.lang.String ,
	 *      java.lang.String , org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String stmt = null;
		boolean symb = false;

		// Uses qName and falls back to localName when qName is empty.
		if (qName.length() > 0)
			stmt = qName;
		else
			stmt = localName;

		if (stmt.equalsIgnoreCase("Start")) {
			m_RequestType = SYNC_START;
			symb = true;
		}

		if (stmt.equalsIgnoreCase("Stop")) {
			m_RequestType = SYNC_STOP;
			symb = true;
		}

		// Only Start or Stop elements set the id, so other elements leave it as it was; a missing
		// attribute gives null.
		if (symb) {
			m_Id = attributes.getValue("id");
		}

	}
}
