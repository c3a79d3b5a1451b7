/*
 * Parses context-menu XML through SAX callbacks into NotesMenuItem objects. startElement records
 * the selection handle from a NotesSelection element and builds one item for each action element,
 * in document order. After Parse, getResultObject returns the item Vector and getHandleNative
 * returns the handle.
 */
package com.ibm.workplace.noteswc.contextmenus;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesContextMenuReader extends SAXReader {

	/**
	 * Items are appended in the order the action elements appear; getResultObject hands out this
	 * same Vector.
	 */
	Vector actions = new Vector();
	/**
	 * Stays 0 when no NotesSelection handle attribute is seen or its value is not a number.
	 */
	private int handle;
	
	public NotesContextMenuReader(InputStream inStream) throws ParserException {
		super(inStream);
	}

	public Object getResultObject() {
		return actions;
	}

	public int getHandleNative(){
		return handle;
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		String menuname = null;
		String menupath = null;
		String menuid = null;
		String displaytype = null;
		String qualifier = null;
		NotesMenuItem menuItem = null;
		
		// Element names match case-insensitively; elements other than NotesSelection and action
		// are ignored.
		String name = (qName.length() > 0) ? qName : localName;
		if (name.equalsIgnoreCase("NotesSelection") )	{
			for (int i=0; i<attributes.getLength(); i++){
				String attr = attributes.getQName(i);
				if (attr.equalsIgnoreCase("handle")) {
					String str = attributes.getValue(i);
					try {
						handle = Integer.parseInt(str);
					} catch (NumberFormatException e) {
						handle = 0;
					}
				}
			}
		} else if (name.equalsIgnoreCase("action")) {

			menuItem = new NotesMenuItem();
			for (int ii = 0; ii < attributes.getLength(); ii++) {
				String attr = attributes.getQName(ii);
				if (attr.equalsIgnoreCase("name") ) {
					menuname =  attributes.getValue(ii);				
					// Keeps only the last backslash-separated segment, trimmed: " File\Save As "
					// becomes "Save As".
					if (menuname.lastIndexOf("\\") >= 0 )
						menuname = menuname.substring(menuname.lastIndexOf("\\")+1, menuname.length());
					menuname = menuname.trim();
					menuItem.setName(menuname);

				} else if (attr.equalsIgnoreCase("path")) {
					menupath = attributes.getValue(ii);
					// Drops one leading backslash only: "\File\Edit" becomes "File\Edit".
					if (menupath.indexOf("\\") == 0)
						menupath = menupath.substring(1,menupath.length());
					menuItem.setPath(menupath);
				} else if (attr.equalsIgnoreCase("id")) {
					menuid = attributes.getValue(ii);
					menuItem.setId(menuid);
				} else if (attr.equalsIgnoreCase("accelerator")) {
					qualifier = attributes.getValue(ii);
					menuItem.setAccelerator(qualifier);
				} else if (attr.equalsIgnoreCase("displaytype")) {
					displaytype = attributes.getValue(ii);
					// A display type other than the two known constants leaves the item's type
					// unchanged.
					if (displaytype.equalsIgnoreCase(NotesMenuItem.CHECKBOX))
						menuItem.setType(NotesMenuItem.CHECKBOX);
					else if (displaytype.equalsIgnoreCase(NotesMenuItem.MENUSEPERATOR))
						menuItem.setType(NotesMenuItem.MENUSEPERATOR);
				} else if (attr.equalsIgnoreCase("enabled")) {
					String value = attributes.getValue(ii);
					// Only "true" in any case enables the item; any other value disables it.
					if (value.compareToIgnoreCase("true") == 0 )
						menuItem.setEnabled(true);
					else 
						menuItem.setEnabled(false);
				} else if (attr.equalsIgnoreCase("addaction")) {
					String value = attributes.getValue(ii);
					// As with enabled and check, only "true" in any case gives true.
					if (value != null && value.compareToIgnoreCase("true") == 0 )
						menuItem.addActionHandler(true);
					else 
						menuItem.addActionHandler(false);
				} else if (attr.equalsIgnoreCase("check")) {
					String value = attributes.getValue(ii);
					if (value.compareToIgnoreCase("true") == 0 )
						menuItem.setChecked(true);
					else 
						menuItem.setChecked(false);
				}
			}
			actions.add(menuItem);			
		} 
	}
	
//	 Quick test of the XML service for Notes.
	public static void main(String args[]){
		// The first action's path has no leading backslash, so the run prints File\Edit unchanged.
		String xmlPath = "<contextmenus><action path=\"File\\Edit\" name=\"File\" id=\"1\" displaytype=\"checkbox\"" +
				"/><action name=\"Edit\" id=\"1\" displaytype=\"checkbox\"/></contextmenus>";
		NotesContextMenuReader xo;
		try {
			xo = new NotesContextMenuReader(new ByteArrayInputStream(xmlPath.getBytes()));
			xo.Parse();
			List list = (List)xo.getResultObject();
			String name = ((NotesMenuItem)list.get(0)).getPath();
			System.out.println(name);
		} catch (ParserException e) {
			e.printStackTrace();
		}
	}


}
