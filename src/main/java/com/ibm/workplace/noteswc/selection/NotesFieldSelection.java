/*
 * Represents a selected field inside an open Notes document. Field metadata (name, type, empty and
 * complex flags, length, offset) is stored locally, while the NotesUIField text operations are
 * forwarded to a NotesOpenDocumentField created on first use. The property map gains
 * notesdoc.empty, complex, fieldname, fieldtype and field keys, and copyData copies the field
 * metadata before the summary data.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.notes.java.ui.adapters.NotesBackgroundElement;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.documents.NotesUIField;
import com.ibm.workplace.noteswc.javaui.NotesOpenDocumentField;

import java.util.Map;

public class NotesFieldSelection extends NotesOpenDocumentSummary implements NotesUIField
{
	private java.lang.String fieldName = "";

	 public void setFieldName(java.lang.String param) 
	 {
		fieldName = param;
	 }

	 public java.lang.String getFieldName() 
	 {
		return fieldName;
	 }

	private java.lang.String fieldType = "";

	 public void setFieldType(java.lang.String param) 
	 {
		fieldType = param;
	 }

	 public java.lang.String getFieldType() 
	 {
		return fieldType;
	 }
	 
	private boolean empty = false;

	 public void setEmpty(boolean param) 
	 {
		empty = param;
	 }

	 public boolean isEmpty() 
	 {
		return empty;
	 }
	 	 
	private boolean complex = false;

	 public void setComplex(boolean param) 
	 {
		complex = param;
	 }

	 public boolean isComplex() 
	 {
		return complex;
	 }
	 
	private int length = 0;

	 public void setLength(int param) 
	 {
		length = param;
	 }

	 public int getLength() 
	 {
		return length;
	 }	 
	 
	private int offset = 0;

	 public void setOffset(int param) 
	 {
		offset = param;
	 }

	 public int getOffset() 
	 {
		return offset;
	 }
	 
	/**
	 * Line positions are not tracked; both always report 0.
	 */
	public int getEndLine()
	{
		return 0;
	}

	public int getStartLine()
	{
		return 0;
	}
	 
	 /**
	  * Unlike the base class's addProperty, these values are put directly, so false or empty
	  * values are still present. Name and type are lower-cased, so "Subject" becomes "subject",
	  * and a null becomes an empty string.
	  */
	 protected void addPropertiesToMap(Map propertyMap)
	 {
	 	super.addPropertiesToMap(propertyMap);
	 	
	 	String s = "false";
	 	if (isEmpty())
	 		s = "true";
	 	propertyMap.put("notesdoc.empty", s);
		 
	 	s = "false";
	 	if (isComplex())
	 		s = "true";
	 	propertyMap.put("notesdoc.complex", s);
	 	
	 	s = getFieldName();
	 	if (s == null)
	 		s = "";
	 	propertyMap.put("notesdoc.fieldname", s.toLowerCase());
	 	s = getFieldType();
	 	if (s == null)
	 		s = "";
	 	propertyMap.put("notesdoc.fieldtype", s.toLowerCase());
	 	propertyMap.put("notesdoc.field", "true");

	 }
	 /**
	  * Synchronized so that concurrent callers share one NotesOpenDocumentField. It is built with
	  * the field name at first use, so a later setFieldName does not change it.
	  */
	 private synchronized NotesOpenDocumentField getUiField()
	 {
	 	if (uifield == null)
	 	{	 		
	 		uifield = new NotesOpenDocumentField(this, getFieldName());
	 	}	 	
	 	return uifield;
	 }
	 NotesOpenDocumentField uifield = null;
	 
	public void clear()
	{
		getUiField().clear();
	}

	public void appendText(String text)
	{
		getUiField().appendText(text);
	}

	public boolean contains(String regex)
	{
		return getUiField().contains(regex);
	}

	public String getText()
	{
		return getUiField().getText();
	}

	public void setText(String text)
	{
		getUiField().setText(text);
	}

	public String getName()
	{
		return getUiField().getName();
	}

	public NotesUIDocument getUIDocument()
	{
		return getUiField().getUIDocument();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary#setBackgroundCommand(boolean)
	 */
	protected void setBackgroundCommand(boolean enabled)
	{
		// Passes the flag to the field's background element when the field adapts to
		// NotesBackgroundElement, then to the superclass in every case.
		Object o = getUiField().getAdapter(NotesBackgroundElement.class);
		if(o != null)
		{
			NotesBackgroundElement bex = (NotesBackgroundElement)o;
			bex.setBackgroundJob(enabled);
		}
		super.setBackgroundCommand(enabled);
	}
	
	public void copyData(NotesDocumentSummary docSummary)
	{
		// Field metadata is copied only from another NotesFieldSelection; any summary still gets
		// the base copy. uifield is not copied, so the copy creates its own on first use.
		if (docSummary instanceof NotesFieldSelection)
		{
			NotesFieldSelection param = (NotesFieldSelection) docSummary;
			this.complex = param.complex;
			this.empty = param.empty;
			this.fieldName = param.fieldName;
			this.fieldType = param.fieldType;
			this.length = param.length;
			this.offset = param.offset;
		}
		super.copyData(docSummary);
	}		
}
