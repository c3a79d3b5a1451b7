package com.ibm.workplace.noteswc.ee;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that accepts only an "embed" root element and collects the text of "url" and
 * "gadget" elements that sit directly under it, at stack depth 2.
 */
public class EEDataModelParser extends SAXReader
{

	private static final String URL = "url";	
	private static final String GADGET_URL = "gadget";
	private static final String EMBED = "embed";
	private static final String URL_FORMAT = "[\\\t\\\r\\\n]";
	private static final String EXCEPTION_TEXT = "Invalid embedded experiences data model";

	private String url;
	private String gadgetUrl;

	private Stack<String> stack = new Stack<String>();
	private StringBuffer resultingString;	

	/**
	 * 
	 * @param inputstream data model to parse
	 * @throws ParserException
	 */
	public EEDataModelParser(InputStream inputstream) throws ParserException
	{
		super(inputstream);
	}

	/**
	 * XML element tag found
	 * 
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		String tag;

		if (qName.length() > 0) {
			tag = qName;
		} else {
			tag = localName;
		}

		//top level tag embed or else throw exception
		if(!stack.isEmpty())
		{
			String parentTagValue = stack.peek();

			if(parentTagValue.equalsIgnoreCase(URL))
				throw new SAXException(EXCEPTION_TEXT);	

			if(parentTagValue.equalsIgnoreCase(GADGET_URL))
				throw new SAXException(EXCEPTION_TEXT);	
		}
		else
		{
			if (!tag.equalsIgnoreCase(EMBED))
				throw new SAXException(EXCEPTION_TEXT);	
		}

		stack.push(tag);	
		String tagValue = stack.peek();

		//Either url or gadget tag may be
		if(tagValue.equalsIgnoreCase(URL))
		{
			// A fresh buffer is started only at depth 2, so a url or gadget element deeper in the
			// tree does not collect text.
			if(stack.size() == 2)
				resultingString = new StringBuffer();			
		}

		//Either url or gadget tag may be
		if(tagValue.equalsIgnoreCase(GADGET_URL))
		{
			if(stack.size() == 2)
				resultingString = new StringBuffer();			
		}
	}

	/**
	 * XML text node
	 * 
	 */
	public void characters(char[] c, int start, int length) throws SAXException {
		String data = new String(c, start, length);

		//Either url or gadget tag may be
		String officialTag = stack.peek();

        // SAX may split text across several characters() calls, so each chunk is appended to the
        // buffer.
        if(officialTag.equalsIgnoreCase(URL) || officialTag.equalsIgnoreCase(GADGET_URL))
		{
			if(stack.size() == 2)
				appendToResultingString(data);
        }
    }

	/**
	 * closing XML element tag found
	 * 
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {

		String entityName = stack.peek();

		if(entityName.equalsIgnoreCase(URL))
		{
			if(stack.size() == 2)
			{
				if(resultingString != null)
				{			
					url = resultingString.toString();
					resultingString = null;
				}
			}
		}
		
		if(entityName.equalsIgnoreCase(GADGET_URL))
		{
			if(stack.size() == 2)
			{
				if(resultingString != null)
				{			
					gadgetUrl = resultingString.toString();
					resultingString = null;
				}
			}
		}

		// The pop comes last because the checks above rely on the closing element still being on
		// top of the stack.
		stack.pop();
	}

	/**
	 * Valid result will be a single string representing an URL
	 */
	public Object getResultObject()
	{
		return url;
	}

	/**
	 * Valid result will be a single string representing an URL for the editor
	 */
	public String getUrl()
	{
        return formatter(url);
	}

	/**
	 * Valid result will be a single string representing an URL for the gadget
	 */
	public String getGadgetUrl()
	{
        return formatter(gadgetUrl);
	}
	
	private String formatter(String theUrl)
	{
        if (theUrl != null) {
            return theUrl.replaceAll(URL_FORMAT, "").trim();
        }
        return null;
	}

	private void appendToResultingString(String stringValue)
	{ 
		if(resultingString != null)
			resultingString.append(stringValue);  
	}
}
