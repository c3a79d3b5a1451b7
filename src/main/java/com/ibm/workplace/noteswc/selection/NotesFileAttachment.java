/*
 * Describes one file attachment of an open Notes document and retrieves it on demand. getTempFile
 * and saveFile build an XML docattselection request from the document's handles, send it through
 * NotesDispatcherService, and parse the reply for a path element with AttachmentResponse.
 * testAttribute matches the attachment's name, object and extension itself, then defers to the
 * container selection and the owning document. getAdapter answers File by extracting the
 * attachment and forwards other requests to the owning document.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.surrogates.UnicodeSurrogatePairSaxReader;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Display;

public class NotesFileAttachment implements INotesAttachment, IAdaptable
{
	private String name;
	private String object;
	private NotesOpenDocumentSummary doc;
	/**
	 * Containing file selection; testAttribute asks it before the document, and it is set only
	 * through setContainer.
	 */
	private NotesFileSelection cont;
	
	/**
	 * Extension derived from name by buildExt; the constructor and setName keep it in step with
	 * name.
	 */
	private String ext;

	public NotesFileAttachment(NotesOpenDocumentSummary openDoc,
			String aName, String obj)
	{
		name = aName;
		object = obj;
		doc = openDoc;
		ext = buildExt(name);
	}

	
	protected NotesFileAttachment()
	{
		name = null;
		object = null;
		doc = null;
		ext = null;
	
	}

	public String getName()
	{
		return name;
	}

	public String getObject()
	{
		return object;
	}

	public NotesOpenDocumentSummary getOpenDocument()
	{
		return doc;
	}

	public INotesOpenDocument getDocument()
	{
		return doc;
	} 


	protected void setContainer(NotesFileSelection param)
	{
		cont = param;
	}

	protected void setDocument(NotesOpenDocumentSummary param)
	{
		doc = param;
	}

	protected void setName(String param)
	{
		name = param;
		ext = buildExt(name);
	}	

	protected void setObject(String param)
	{
		object = param;
	}

	/**
	 * Takes the text after the last dot. No dot, or a dot only at index 0, gives null. For
	 * example, "report.final.pdf" yields "pdf", ".profile" yields null, and "notes." yields an
	 * empty string.
	 */
	private String buildExt(String filename)
	{
		String s = filename;
		if (s == null)
			return null;
		int i = s.lastIndexOf(".");
		if (i > 0)
			s = s.substring(i+1);
		else
			s = null;			
			return s;
	}
	
	public File getTempFile()
	{
		// A null path leaves the path attribute out of the request.
		return getFile(doc, name, object, null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.selection.api.INotesAttachment#saveFile(java.lang.String)
	 */
	public File saveFile(String path)
	{
		return getFile(doc, name, object, path);
	}
	

	/**
	 * Synchronized and static, so only one getFile request at a time runs across all instances.
	 * Returns null when there is no document, when its handle is 0, when the reply has no
	 * non-blank path, or when parsing fails (the failure is printed). Name, object and path are
	 * XML-escaped, while handle, note handle and unid are inserted as they are. Example request:
	 * <request><docattselection handle="12" hnote="34" name="a.txt"></docattselection></request>.
	 */
	private synchronized static File getFile(NotesOpenDocumentSummary doc, String name,
		String obj, String path)
	{
		File answer = null;
		if (doc == null)
			return null;
		int handle = doc.getHandle();
		int hNote = doc.getNoteHandle();
		String unid = doc.getUnid();
		
		
		if (handle == 0)
			return null;
		
		ByteArrayInputStream in = null;
		// Two-slot out parameter filled by the dispatcher; only slot 0 is read here.
		byte[][] response = new byte[2][];
		StringBuffer request = new StringBuffer("<request>");
		request.append("<docattselection");
		request.append(" handle=\"" + handle + "\"");
		request.append(" hnote=\"" + hNote + "\"");
		if (unid != null)
			request.append(" unid=\"" + unid + "\"");
		if (name != null)
			request.append(" name=\"" + XMLExporter.encodeXML(name) + "\"");
		if (obj != null)
			request.append(" object=\"" + XMLExporter.encodeXML(obj) + "\"");
		if (path != null)
			request.append(" path=\"" + XMLExporter.encodeXML(path) + "\"");
		
		request.append("></docattselection>");
		request.append("</request>");
		
		 // Use the UI-thread variant of the dispatcher when called from the UI thread
		if(Display.getCurrent()==null)
		{
			NotesDispatcherService.getInstance().sendMessage(request.toString(), response);
		}
		else
		{
			NotesDispatcherService.getInstance().sendMessageFromUIThread(request.toString(), response);
		}
		try
		{
			in = new ByteArrayInputStream(response[0]);

			AttachmentResponse reader = new AttachmentResponse(in);
			reader.Parse();
			answer = reader.getFile();
		} catch (ParserException e)
		{
			e.printStackTrace();
		}
			return answer;
	}

	/**
	 * SAX reader that keeps only the trimmed text of a path element, matched without regard to
	 * case. A blank path becomes null, so getFile then returns null.
	 */
	static class AttachmentResponse extends UnicodeSurrogatePairSaxReader
	{
		private final static String PATH = "path";
		private String path = null;
		
		public AttachmentResponse(InputStream in) throws ParserException
		{
			super(in);
		}
		/* (non-Javadoc)
		 * @see com.ibm.workplace.notes.ipc.surrogates.UnicodeSurrogatePairSaxReader#getResultObject()
		 */
		public Object getResultObject()
		{		
			return getFile();
		}

		public File getFile()
		{
			if (path == null)
				return null;
			return new File(path);
		}
		/* (non-Javadoc)
		 * @see com.ibm.workplace.notes.ipc.surrogates.UnicodeSurrogatePairSaxReader#doesElementContainSurrogatePairs(java.lang.String)
		 */
		protected boolean doesElementContainSurrogatePairs(String localName)
		{
			// Only the path element is routed through surrogate-pair-aware text collection.
			return localName.equalsIgnoreCase(PATH);
		}
		/* (non-Javadoc)
		 * @see com.ibm.workplace.notes.ipc.surrogates.UnicodeSurrogatePairSaxReader#surrogatePairEndElement(java.lang.String, java.lang.String)
		 */
		protected void surrogatePairEndElement(String localName,
				String currentstring)
		{
			if (localName.equalsIgnoreCase(PATH)){
				path = currentstring;
				path = path.trim();
				if (path.length() == 0)
					path = null;
			}
		}		
	}

	/**
	 * Checks its own attributes first, ignoring case in both the name and the value; notesdoc.file
	 * matches any attachment when the value is "true". Without a match it asks the container,
	 * skipped when the container is the same object as the document, and finally the document. For
	 * example, attribute "attachment.extension" with value "PDF" matches an attachment named
	 * "a.pdf".
	 */
	public boolean testAttribute(Object target, String attribute, String value)
	{
		if (target instanceof NotesFileAttachment == false)
			return false;  // not for us

		NotesFileAttachment testTarget = (NotesFileAttachment) target;
		boolean result;
		
		if (attribute.equalsIgnoreCase("notesfile.name") )
		{
			String targetName = testTarget.getName();
			if (value != null && targetName != null
					&& targetName.equalsIgnoreCase(value))
				return true;
		}
		if (attribute.equalsIgnoreCase("notesdoc.file"))
		{
			if (value != null && value.equalsIgnoreCase("true"))
				return true;
		}
		if (attribute.equalsIgnoreCase("notesfile.obj") )
		{
			String targetObj = testTarget.getObject();
			if (value != null && targetObj != null
					&& targetObj.equalsIgnoreCase(value))
				return true;
		}
		if (attribute.equalsIgnoreCase("attachment.extension") )
		{
			String targetExt = testTarget.ext;
			if (value != null && targetExt != null
					&& targetExt.equalsIgnoreCase(value))
				return true;
		}
		if (testTarget.cont != null && testTarget.cont != testTarget.doc)
		{
			result = testTarget.cont.testAttribute(testTarget.cont, attribute, value);  // recursive delegation
			if (result)
				return true;
		}
		if (testTarget.doc != null)
			result = testTarget.doc.testAttribute(testTarget.doc, attribute, value);  // recursive delegation
		else
			result = false;
		return result;
	}

	public Object getAdapter(Class adapter)
	{
		// Each File request runs a new extraction; every other request goes to the owning
		// document, or gives null without one.
		if (adapter.equals(File.class))
			return getTempFile();
		if (doc != null)
			return doc.getAdapter(adapter);
		return null;		
	}

}
