/*
 * Queries an open document's UI state over the same dispatcher: getFields lists field names and
 * getDocumentInfo reads one boolean property. Both build a notesuidoc request through sendXml,
 * routed by whether the calling thread has an SWT Display, and parse the first reply slot with a
 * small SAX reader. StringListReader collects one attribute from each matching element;
 * BooleanReader reads one attribute from an editnoteinfo element. Null is returned when there is
 * no document handle or the reply fails to parse.
 */
package com.ibm.workplace.noteswc.javaui;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesOpenDocUtil {
    
	/**
	 * Each name attribute of a field element becomes a NotesOpenDocumentField bound to the same
	 * document, in reply order.
	 */
	public static NotesOpenDocumentField[] getFields(NotesOpenDocumentSummary dsReference, boolean isBackground)
	{
		byte[][] response = sendXml("fields", null, dsReference, true);
		if(response == null) return null;
		try {
			ByteArrayInputStream content = new ByteArrayInputStream(response[0]);
			StringListReader itz = new StringListReader("field","name", content  );
			itz.Parse();
			List fields = itz.getList();
			NotesOpenDocumentField[] out = new NotesOpenDocumentField[fields.size()];
			for (int i=0; i<out.length; i++)
				out[i] = new NotesOpenDocumentField(dsReference, fields.get(i).toString());
			return out;
		} catch(ParserException pe) {
			pe.printStackTrace();
		}
		return null;
	}
	
    /**
     * Returns TRUE or FALSE when the reply's editnoteinfo element has the named attribute set to
     * true or false in any case. Returns null when the attribute is missing, holds other text, or
     * the request isn't sent.
     */
    public static Boolean getDocumentInfo( NotesOpenDocumentSummary dsReference, String property, boolean isBackground )
    {
		byte[][] response = sendXml("info", null, dsReference, isBackground);
		if(response == null) return null;
		try {
			ByteArrayInputStream content = new ByteArrayInputStream(response[0]);
			BooleanReader itz = new BooleanReader(property, content  );
			itz.Parse();
			return itz.getBoolean();
		} catch(ParserException pe) {
			pe.printStackTrace();
		}
    	return null;
    }
    /**
     * Returns null when the document has no handle, and the callers then return null. The type
     * and cmd values are inserted without XML encoding.
     */
    private static byte[][] sendXml(String type, String command, NotesOpenDocumentSummary doc, boolean isBackground)
    {
		byte[][] response;
		int docHandle = doc.getHandle();
		if(docHandle == 0) return(null);
		int edithnoteHandle = doc.getNoteHandle();
		String unid = doc.getUnid();
		
		// Request shape: <request><notesuidoc handle=.. hnote=.. unid=.. type=..
		// cmd=..></notesuidoc></request>, with hnote, unid and cmd only when present.
		StringBuffer b = new StringBuffer("<request>");
		b.append("<notesuidoc");
		b.append(" handle=\""+docHandle+"\"");
		if(edithnoteHandle != 0)
			b.append(" hnote=\""+edithnoteHandle+"\"");
		if(unid != null)
			b.append(" unid=\""+unid+"\"");
		b.append(" type=\""+type+"\"");
		if(command != null)
		    b.append(" cmd=\""+command+"\"");
		b.append("></notesuidoc>");

		b.append("</request>");

		response = new byte[2][];
		// Off the UI thread the request is sent directly; otherwise the flag picks the background
		// or UI-thread route.
		if(Display.getCurrent() == null) {
			NotesDispatcherService.getInstance().sendMessage(b.toString(), response);
		}
		else {
			if(isBackground)
				NotesDispatcherService.getInstance().sendMessageToBackgroundThread(b.toString(), response);
			else
				NotesDispatcherService.getInstance().sendMessageFromUIThread(b.toString(), response);
		}

		return(response);
    }
    

	/**
	 * Collects the child-named attribute of every element whose name matches parent, ignoring
	 * case. Blank or absent values are skipped, so <field name=""/> adds nothing while <field
	 * name="Subject"/> adds Subject.
	 */
	static class	StringListReader extends SAXReader
	{
		private String 	parent;
		private String 	child;
		private List 	list;
		public StringListReader(String parent, String child, InputStream input) throws ParserException
		{
			super(input);
			this.parent = parent;
			this.child = child;
			list = new ArrayList();
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.workplace.notes.ipc.xml.parser.SAXReader#getResultObject()
		 */
		public Object getResultObject()
		{
			return(null);
		}
		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String nsURI, String localName,
				String rawName, Attributes attributes) throws SAXException
		{
			String qname;
			
			
			if(rawName.length() > 0)
				qname = rawName;
			else
				qname = localName;
			if(qname.equalsIgnoreCase(parent)) {
				String v;
				
				v = attributes.getValue(child);
				if(v != null && v.trim().length() > 0) {
					list.add(v);
				}
				return;
			}
		}

		public List getList() { return(list); }
	}
	
	/**
	 * If several editnoteinfo elements carry the attribute, the last true or false seen wins;
	 * other text leaves the earlier value in place.
	 */
	static class	BooleanReader extends SAXReader
	{
		private Boolean 	value;
		private String		name;

		public BooleanReader(String name, InputStream input) throws ParserException
		{
			super(input);
			this.name = name;
			value = null;
		}
		
		public Object getResultObject()
		{
			return(null);
		}
		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String nsURI, String localName,
				String rawName, Attributes attributes) throws SAXException
		{
			String qname;
			
			
			if(rawName.length() > 0)
				qname = rawName;
			else
				qname = localName;
			if(qname.equalsIgnoreCase("editnoteinfo")) {
				String v;
				
				v = attributes.getValue(name);
				if(v != null && v.length() > 0) {
					if(v.equalsIgnoreCase("true"))
						value = new Boolean(true);
					else if(v.equalsIgnoreCase("false"))
						value = new Boolean(false);
				}
				return;
			}
		}

		public Boolean getBoolean() { return(value); }
	}
}
