/*
 * Collects file attachments from XML. The start tag of each file element creates an attachment
 * whose kind depends on its attreplace attribute. The text of nested name and object elements,
 * passed through the surrogate-pair handling of the base class, fills that attachment in. The end
 * tag of the file element appends it to the list. Name and object elements are expected only
 * inside a file element, since they write to the attachment opened by the enclosing start tag.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.surrogates.UnicodeSurrogatePairSaxReader;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class FileAttachmentSaxReader extends UnicodeSurrogatePairSaxReader
{
	private final static String FILE_NAME 				= "name";
	private final static String FILE_OBJECT 			= "object";
	private final static String FILE 					= "file";
	private final static String ATTACHMENT_REPLACE		= "attreplace";
	private final static String TRUE					= "true";
	
	private NotesFileAttachment currentAttachment;
	private List<NotesFileAttachment> attachments = new ArrayList<NotesFileAttachment>(); 
	
	public FileAttachmentSaxReader(InputStream xmlInput) throws ParserException
	{
		super(xmlInput);
	}
	
	public void endElement(String namespaceUri, String localName, String name)
	throws SAXException
	{
		// The base class is called first so that its own tag tracking sees every end tag.
		super.endElement(namespaceUri, localName, name);
		
		if (name.length() > 0)
		{
		}
		else
		{
			name = localName;
		}
		
		if (name.equalsIgnoreCase(FILE))
		{	
			// The attachment is appended and the slot is cleared, so name or object text after
			// this point has no attachment to write to.
			attachments.add(currentAttachment);
			currentAttachment = null;
		}
	}
	
	public void startElement(String namespaceUri, String localName, String name,
			Attributes atts) throws SAXException
	{
		super.startElement(namespaceUri, localName, name, atts);
		
		if (name.length() > 0)
		{
		}
		else
		{
			name = localName;
		}
		
		if (name.equalsIgnoreCase(FILE))
		{
			currentAttachment = parseAttachment(atts);
		}
	}

	@Override
	protected boolean doesElementContainSurrogatePairs(String tagName)
	{
		// Only name and object elements are routed to surrogatePairEndElement.
		if (tagName.equalsIgnoreCase(FILE_NAME) ||
			tagName.equalsIgnoreCase(FILE_OBJECT))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	protected void surrogatePairEndElement(String tagName, String value)
	{
		if (tagName.equalsIgnoreCase(FILE_NAME))
		{
			currentAttachment.setName(value);
		}
		else if (tagName.equalsIgnoreCase(FILE_OBJECT))
		{
			currentAttachment.setObject(value);
		}
	}

	private NotesFileAttachment parseAttachment(Attributes attributes)
	{
		boolean replaceFile = false;
		
		// Attribute names are compared ignoring case. Any attreplace equal to "true" in any case
		// selects the caret attachment, and a later non-true value does not undo it.
		for (int i = 0; i < attributes.getLength(); ++i)
		{
			if (attributes.getQName(i).equalsIgnoreCase(ATTACHMENT_REPLACE))
			{
				String value = attributes.getValue(i);
				if (value != null && value.equalsIgnoreCase(TRUE))
				{
					replaceFile = true;
				}					
			}							
		}
		
		NotesFileAttachment attachment = null;
		
		if (replaceFile)
		{
			attachment = new NotesFileCaretAttachment();
		}
		else
		{
			attachment = new NotesFileAttachment();
		}
		
		return attachment;
	}
	
	public List<NotesFileAttachment> getParsedAttachments()
	{
		// Returns the list itself in document order, not a copy.
		return attachments;
	}




}
