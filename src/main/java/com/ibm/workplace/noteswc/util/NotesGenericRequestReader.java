/*
 * SAX handler that copies the attributes of a genericrequest element into fields for
 * NotesGenericRequestHandler to read through the getters after parsing; other elements are ignored
 * and getResultObject always returns null. Which attributes count depends on the type read so far,
 * so attribute order matters: type must come before the attributes that depend on it. Fields keep
 * their defaults of 0, null or false when an attribute is absent or ignored.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesGenericRequestReader extends SAXReader {

	/**
	 * Stays 0 when there is no type attribute, which matches none of the request constants, so the
	 * handler does nothing.
	 */
	private int _requestType = 0;
	private int _shellHandle = 0;
	private String _wndRefID = null;
	private boolean _busyState;
	// Native window handle the routed events belong to
	private int _nativeFocusHwnd;

	private int _pageType = 0;

	private static final String GENERIC_REQUEST_STR = "genericrequest"; //$NON-NLS-1$

	private static final String TYPE_STR = "type"; //$NON-NLS-1$
	private static final String SHELL_HANDLE_STR = "shellhandle"; //$NON-NLS-1$
	private static final String WCT_WINDREF_STR = "wctwndrefid"; //$NON-NLS-1$
	private static final String BUSY_STATE_STR = "busystate"; //$NON-NLS-1$
	private static final String WINDOW_HANDLE_STR = "windowhandle"; //$NON-NLS-1$

	private static final String OPEN_PAGE_TYPE_STR = "pagetype"; //$NON-NLS-1$

	/**
	 * Values of the type attribute; the handler switches on them.
	 */
	public static final int OPEN_IN_NEW_WINDOW = 1;
	public static final int BLOCKING_BUSY_STATE = 2;
	public static final int OPEN_DISCOVER_PAGE = 4;
	public static final int OPEN_UPDATES_PAGE = 5;

	public NotesGenericRequestReader(InputStream inStream)
			throws ParserException {
		super(inStream);
	}

	@Override
	public Object getResultObject() {
		return null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {

		// The qualified name is used when present, because a SAX parser without namespace
		// processing may report an empty local name.
		if (qName.length() > 0) {
			localName = qName;
		}

		// Compared case-insensitively, so "GenericRequest" matches too.
		if (localName.compareToIgnoreCase(GENERIC_REQUEST_STR) == 0) {
			// get the attributes associated with this request
			for (int i = 0; i < atts.getLength(); i++) {
				String attName = atts.getQName(i);

				if (attName.equalsIgnoreCase(TYPE_STR)) {
					// A non-numeric value throws NumberFormatException out of startElement.
					setRequestType(Integer.parseInt(atts.getValue(i)));
					continue;
				}

				// Example: type="1" shellhandle="42" wctwndrefid="w1" sets handle 42 and reference
				// w1. If shellhandle comes before type, the type is still 0 at that point and the
				// handle is ignored.
				if (getRequestType() == OPEN_IN_NEW_WINDOW) {
					if (attName.equalsIgnoreCase(SHELL_HANDLE_STR)) {
						setShellHandle(Integer.parseInt(atts.getValue(i)));
					} else if (attName.equalsIgnoreCase(WCT_WINDREF_STR)) {
						setWndRefID(atts.getValue(i));
					}
				} else if (getRequestType() == BLOCKING_BUSY_STATE) {
					if (attName.equalsIgnoreCase(BUSY_STATE_STR)) {
						// Boolean.valueOf gives true only for "true" in any case; any other text
						// gives false.
						setBusyState(Boolean.valueOf(atts.getValue(i))
								.booleanValue());
					} else if (getBusyState()
							&& attName.equalsIgnoreCase(WINDOW_HANDLE_STR)) {
						setNativeFocusHwnd(Integer.parseInt(atts.getValue(i)));
					}
				}
			}

			return;
		}
	}

	private void setNativeFocusHwnd(int nIpcFocusHwnd) {
		this._nativeFocusHwnd = nIpcFocusHwnd;
	}

	public int getNativeFocusHwnd() {
		return _nativeFocusHwnd;
	}

	private void setBusyState(boolean busyState) {
		this._busyState = busyState;
	}

	public boolean getBusyState() {
		return _busyState;
	}

	public int getRequestType() {
		return _requestType;
	}

	public void setRequestType(int requestType) {
		_requestType = requestType;
	}

	public int getShellHandle() {
		return _shellHandle;
	}

	public void setShellHandle(int shellHandle) {
		_shellHandle = shellHandle;
	}

	public String getWndRefID() {
		return _wndRefID;
	}

	public void setWndRefID(String wndRefID) {
		_wndRefID = wndRefID;
	}

}
