/*
 * Reads one dialog request XML document with SAX, taking the attributes of notesdialog elements
 * into fields that the getters expose once parsing is done. Element and attribute names are
 * matched without regard to case, any other element or attribute is ignored, and a later
 * notesdialog element overwrites the earlier values. getResultObject returns null, so callers use
 * the getters.
 */
package com.ibm.workplace.noteswc.dialog;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesDialogReader extends SAXReader {

	/**
	 * Stays -1 when the request has no hwnd attribute.
	 */
	private int hwnd = -1;

	private boolean isOnTop;
	
	private boolean isModal;

	private boolean isPreference = false;

	/**
	 * Stays 0 without a PanelID attribute, which getNodename maps to the Basics page.
	 */
	private int pageid = 0;
	
    private boolean shouldDisableAllWindows;
	
	public NotesDialogReader(InputStream is) throws ParserException {
        super(is);
	}

	public Object getResultObject() {
		return null;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String elementName;
		// The qualified name is used when the parser supplies one, otherwise the local name.
		if (qName.length() > 0 )
  			elementName = qName;
  		else
  			elementName = localName;
  		if ( elementName.compareToIgnoreCase("notesdialog") == 0 )
  		{
  			for (int i = 0; i < atts.getLength(); i++) 
  			{
  				String qname = atts.getQName(i);
  				if ( qname.equalsIgnoreCase("hwnd") )
  				{
  					String s = atts.getValue(i);
  					// A non-numeric value throws NumberFormatException out of this callback.
  					if ( s != null )
  						hwnd = Integer.parseInt(s);
  				} 
  				else if ( qname.equalsIgnoreCase("ontop") )
  				{
  					// Boolean.valueOf gives true only for "true" in any case; null or any other
  					// text gives false.
  					isOnTop = Boolean.valueOf(atts.getValue(i)).booleanValue();
  				}
                else if ( qname.equalsIgnoreCase("disableall") )
                {
                    shouldDisableAllWindows = Boolean.valueOf(atts.getValue(i)).booleanValue();
                }
				else if ( qname.equalsIgnoreCase("modal") )
				{

                    isModal = Boolean.valueOf(atts.getValue(i)).booleanValue();                    					
				}
				else if ( qname.equalsIgnoreCase("isPreference") ) 
				{
					String s = atts.getValue(i);
					if ( s != null ) 
					{
						isPreference = Boolean.valueOf(s).booleanValue();
					}
				}
				else if ( qname.equalsIgnoreCase("PanelID") ) 
				{
					String s = atts.getValue(i);
  					if ( s != null ) 
  					{
  						pageid = Integer.parseInt(s);
  					}
				}
  			}
  		}
		
	}
    
    public int getHwnd() {
		return hwnd;
	}

	public boolean isModal() {
		return isModal;
	}

	public boolean isOnTop() {
		return isOnTop;
	}

	public boolean isPreference() {
		return isPreference;
	}

	public int getPageid() {
		return pageid;
	}

    public boolean shouldDisableAllWindows()
    {
        return shouldDisableAllWindows;
    }
}
