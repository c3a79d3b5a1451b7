/*
 * Reads an XML request with SAX and keeps the NSFName attribute, with the name matched in any
 * case; getResultObject always returns null.
 */
package com.ibm.workplace.notes.cahandler;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeleteNSFResourcesRequest extends SAXReader
{
	private String nsfName;
	
	public DeleteNSFResourcesRequest(InputStream inputStream) throws ParserException
	{
		super(inputStream);
	}

    /**
     * Every element is scanned, so a later element carrying NSFName overwrites an earlier value.
     * Elements without it leave the value unchanged.
     */
    public void startElement(String uri, String localName, String QName, Attributes atts)  throws SAXException {
		
		int len     = atts.getLength();
		      
		for (int i = 0; i < len; i++)
		{
			String attrName = atts.getQName(i);
			
			if (attrName.equalsIgnoreCase("NSFName"))
			{
				nsfName = atts.getValue(attrName);
				break;
			}			
		}
	}
	
	public String getNSFName(){
		return nsfName;
	}
	
	public Object getResultObject (){
				return null;
	}


}
