/*
 * Represents one field of an open Notes document and reads or changes it by building an XML
 * request that is handed to the dispatcher service. Writes (set, append, clear) are posted without
 * waiting for a reply. Reads (text, selected text, contains) are sent and wait for a reply, whose
 * bytes the nested SAX reader parses for values on an editfieldinfo element. The static getCurrent
 * sends a name request without a field and wraps the returned name in a new instance. The
 * backgroundCommand flag, set through the adapter from getAdapter, picks which send path reads use
 * on a UI thread.
 */
package com.ibm.workplace.noteswc.javaui;

import com.ibm.notes.java.ui.adapters.NotesBackgroundElement;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.documents.NotesUIField;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesOpenDocumentField implements NotesUIField,IAdaptable{
	
	private NotesOpenDocumentSummary doc;
	private String name;
	private boolean backgroundCommand = false;
	
	/**
	 * Codes sent as the method attribute of the request; EFI_GETNAME is the only code for which
	 * buildXml accepts a missing field name.
	 */
	private static final int EFI_CONTAINS         = 0;
	private static final int EFI_GETNAME          = 1;
	private static final int EFI_GETTEXT          = 2;
	private static final int EFI_SETTEXT          = 3;
	private static final int EFI_APPENDTEXT       = 4;
	private static final int EFI_CLEARTEXT        = 5;
	private static final int EFI_GETSELECTEDTEXT  = 6;

	
	public  NotesOpenDocumentField(NotesOpenDocumentSummary doc, String name){
		this.doc = doc;
		this.name = name;
	}

	public NotesUIDocument getUIDocument() {
		return doc;
	}

	public NotesOpenDocumentSummary getOpenDocument(){
		return doc;
	}
	public void appendText(String sz) {
		postMethod(EFI_APPENDTEXT, sz);
	}

	public void clear() {
		postMethod(EFI_CLEARTEXT, null);
	}

	public boolean contains(String sz) {
		return requestContains(sz);
	}

	public String getName() {		
		return name;
	}

	public String getText() {
		return requestText(EFI_GETTEXT);
	}
	public String getSelectedText() {
		return requestText(EFI_GETSELECTEDTEXT);
	}
	
	public void setText(String sz) {
		postMethod(EFI_SETTEXT, sz);
	}
	
	public String toString(){
		return getName();
	}
	
	/**
	 * Returns null, which every caller treats as "do nothing", when the document handle is 0 or
	 * when a method other than EFI_GETNAME has a null or empty field name. For example, method 3
	 * with handle 12, field Subject and text abc gives <request><docfieldinfo handle="12"
	 * method="3" field="Subject" text="abc"></docfieldinfo></request>. The hnote attribute is
	 * added only when the note handle is nonzero, and unid only when it is non-null.
	 */
	private static String buildXml(int method,String info, NotesOpenDocumentSummary UIdoc,NotesOpenDocumentField fld){
		String nameField = null;
		if(fld != null)
			nameField = fld.getName();
		
		int docHandle = UIdoc.getHandle();
		if(docHandle == 0)
			return null;

		// every method except EFI_GETNAME needs a field name
		if(method != EFI_GETNAME){
			if(nameField == null || nameField.length() == 0)
				return null;
		}

		int noteHandle = UIdoc.getNoteHandle();
		String unid = UIdoc.getUnid();
		StringBuffer out = new StringBuffer("<request>");
		out.append("<docfieldinfo");
		out.append(" handle=\"" + docHandle + "\"");
		if (noteHandle != 0)
			out.append(" hnote=\"" + noteHandle + "\"");
		if (unid != null)
			out.append(" unid=\"" + unid + "\"");
		out.append(" method=\"" + method + "\"");
		if (nameField != null)
			out.append(" field=\"" + XMLExporter.encodeXML(nameField) + "\"");
		if (info != null)
			out.append(" text=\"" + XMLExporter.encodeXML(info) + "\"");
		out.append("></docfieldinfo>");
		out.append("</request>");

		return out.toString();

	}
	
	/**
	 * Nothing is sent when buildXml returns null, so a write to an unbuildable request is silently
	 * dropped.
	 */
	private void postMethod(int method,String text){
		String strXML = buildXml(method, text, getOpenDocument(),this);
		if( strXML == null)
			return;

		NotesDispatcherService.getInstance().postMessage(strXML);
	}

	/**
	 * Display.getCurrent() is null off the UI thread, so the plain sendMessage is used there. On a
	 * UI thread the flag chooses between the background-thread and UI-thread send. The reply is
	 * read from rgbSeg[0]. If the reader is built but Parse throws, the reader is still returned
	 * holding its defaults or partial values; if construction throws, null is returned.
	 */
	private static NoteFieldInfo getInfo(String strXML,boolean backgroundCommand){
		NoteFieldInfo result = null;
		byte[][] rgbSeg = new byte[2][];

		if(Display.getCurrent() == null){
			NotesDispatcherService.getInstance().sendMessage(strXML, rgbSeg);
		}
		else{
			if(backgroundCommand)
				NotesDispatcherService.getInstance().sendMessageToBackgroundThread(strXML, rgbSeg);
			else
				NotesDispatcherService.getInstance().sendMessageFromUIThread(strXML,rgbSeg);
		}
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(rgbSeg[0]);
			result = new NoteFieldInfo(in);
			result.Parse();
		} catch (ParserException e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	private boolean requestContains(String fieldName){
		
		// A null argument becomes the empty string, so the request still carries an empty text
		// attribute instead of omitting it.
		if(fieldName == null)
			fieldName = "";
		String strXML = buildXml(EFI_CONTAINS, fieldName, getOpenDocument(),this);
		if( strXML == null)
			return false;
		boolean result = false;
		NoteFieldInfo info =  getInfo(strXML,backgroundCommand);
		if(info != null)
			result = info.contains();
		return result;
	}
	
	/**
	 * Gives the empty string both when no request can be built and when no reply reader is
	 * returned.
	 */
	private String requestText(int method){
		String strXML = buildXml(method, null, getOpenDocument(),this);
		if( strXML == null)
			return "";
		String result = "";
		NoteFieldInfo info =  getInfo(strXML,backgroundCommand);
		if(info != null)
			result = info.getText();
		
		return result;
	}

	/**
	 * Only the editfieldinfo element is read. A missing text or field attribute becomes the empty
	 * string, and contains is set only when the attribute equals "true" in any letter case.
	 */
	private static class NoteFieldInfo extends SAXReader {

		private String	text 		= "";
		private String	field			= "";
		private boolean contains = false;
		
		public NoteFieldInfo(InputStream is) throws ParserException {
			super(is);
		}

		public Object getResultObject() {
			return null;
		}

		public void startElement(String uri, String localName, String qName, Attributes attribs) throws SAXException {
			String element;
			
			// Uses the qualified name when the parser supplies one and falls back to the local
			// name otherwise.
			if (qName.length() > 0)
				element = qName;
			else
				element = localName;

			if (element.equalsIgnoreCase("editfieldinfo")) {
				text = attribs.getValue("text");
				if (text == null)
					text = "";
				field = attribs.getValue("field");
				if (field == null)
					field = "";
				String strTemp = attribs.getValue("contains");
				if(strTemp != null && strTemp.equalsIgnoreCase("true"))
					contains = true;
				
			}
		}

		public String getText(){
			return text;
		}
		
		public String getField(){
			return field;
		}
		public boolean contains(){
			return contains;
		}
	}

	/*-------------IAdaptable Interface --------------*/	
	public Object getAdapter(Class adapter) {
		
		// Any other adapter type gives null. The returned adapter writes this instance's flag,
		// which then governs every later read until it is set again.
		if(adapter.equals(NotesBackgroundElement.class)){
			return new NotesBackgroundElement(){
				public void setBackgroundJob(boolean isBackgroundCommand){
					backgroundCommand = isBackgroundCommand;
				}
			};
		}
		return null;
	}
	
	
	/**
	 * Returns null when the document handle is 0, when no reply reader is returned, or when the
	 * reply names no field.
	 */
	public static NotesOpenDocumentField getCurrent(NotesOpenDocumentSummary UIdoc,boolean backgroundJob){
		
		String strXML = buildXml(EFI_GETNAME, null, UIdoc,null);
		if( strXML == null)
			return null;
		
		NoteFieldInfo info =  getInfo(strXML,backgroundJob);
		if(info == null)
			return null;
		String fieldName = info.getField();
		if(fieldName == null || fieldName.length() == 0 )
			return null;
		return new NotesOpenDocumentField(UIdoc,fieldName);
	}
}
