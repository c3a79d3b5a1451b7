/*
 * Reads the window handle and two entry counts from the attributes of an actionableentries XML
 * element. The base SAX reader calls startElement for each element and this class ignores every
 * other element. It stores each value in an int field that starts at 0. getResultObject and
 * getHwnd return the handle, and the count getters return the counts. A value that cannot be
 * parsed is logged as a warning, and the field keeps whatever it held before.
 */
package com.ibm.workplace.noteswc.javaui.views;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.InputStream;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the handle and the actionable and selected entry counts
 * from ActionableEntries XML.
 */
public class ActionableEntriesReader extends SAXReader {

	private static final String ACTIONABLE_ENTRIES_COUNT = "actionableentriescount"; //$NON-NLS-1$
	private static final String SELECTED_ENTRIES_COUNT = "selectedentriescount";     //$NON-NLS-1$
	private static final String ACTIONABLE_ENTRIES = "actionableentries";            //$NON-NLS-1$
	private static final String HANDLE = "handle";                                   //$NON-NLS-1$

	/**
	 * Handle, actionable count and selected count as parsed from the XML; each stays 0 until a
	 * matching attribute parses.
	 */
	private int hwnd = 0;
	private int actionableEntriesCount = 0;
	private int selectedEntriesCount = 0;

	/**
	 * Creates the reader
	 * 
	 * @param inputStream IPC data
	 */
	public ActionableEntriesReader(InputStream inputStream) 
		throws ParserException
	{
		super(inputStream);
	}

	/**
	 * Reads the attributes of the actionableentries element
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) 
		throws SAXException 
	{
		// When the parser supplies no qualified name, the qName is empty, so the local name is
		// used instead.
		String name = (qName.length() > 0) ? qName : localName;

		// If the element appears more than once, the later attribute values overwrite the earlier
		// ones.
		if ( name.equals(ACTIONABLE_ENTRIES) ) {
			for ( int i = 0; i < attrs.getLength(); i++) {
				String attrName = attrs.getQName(i);
				
				// Attribute names are compared ignoring case, so HANDLE and Handle both match.
				if ( attrName.equalsIgnoreCase(HANDLE)) {
					String hwndStr = attrs.getValue(i);
					// A missing or empty handle leaves hwnd unchanged without logging. The count
					// attributes have no such check, so an empty count value is logged as a parse
					// failure.
					if ( hwndStr != null && hwndStr.length() > 0 ) {	
						try {
							// For example, "4712" gives 4712, while "0x1268" throws and only logs
							// a warning.
							hwnd = Integer.parseInt(hwndStr);
						} 
						catch (NumberFormatException e) {
							NotesWcLogger.get().log(Level.WARNING, "Could not parse hwnd.", e);    //$NON-NLS-1$
						}
					}
				} 
				else if ( attrName.equalsIgnoreCase(ACTIONABLE_ENTRIES_COUNT) ) {
					String actolentries = attrs.getValue(i);
					try {
						actionableEntriesCount = Integer.parseInt(actolentries);					
					} 
					catch (NumberFormatException e) {
						NotesWcLogger.get().log(Level.WARNING, "Could not parse actionable entries count.", e);    //$NON-NLS-1$
					}
				} 
				else if ( attrName.equalsIgnoreCase(SELECTED_ENTRIES_COUNT) ) {
					String actolentries = attrs.getValue(i);
					try {
						selectedEntriesCount = Integer.parseInt(actolentries);					
					} catch (NumberFormatException e) {
						NotesWcLogger.get().log(Level.WARNING, "Could not parse selected entries count.", e);    //$NON-NLS-1$
					}
				}
			}
		}
	}

	@Override
	public Object getResultObject() {
		// The handle is autoboxed to an Integer, so callers that use the generic result see only
		// the handle and not the counts.
		return hwnd;
	}

	/**
	 * Returns the hwnd
	 *
	 * @return hwnd
	 */
	public int getHwnd()
	{
		return hwnd;
	}

	public int getActionableEntriesCount(){
		return actionableEntriesCount;
	}

	public int getSelectedEntriesCount(){
		return selectedEntriesCount;
	}
}
