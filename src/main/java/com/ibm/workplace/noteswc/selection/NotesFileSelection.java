/*
 * Represents the file attachments of a Notes document field as a selection that is never empty:
 * with no attachments it reports one lazily created placeholder attachment. buildAll copies
 * handles and document state from an open-document summary, then calls retrieveAll, which sends an
 * XML request through NotesDispatcherService and parses the reply with AllResponse into
 * NotesFileAttachment objects. Each attachment is linked back to the summary and the selection
 * before setFiles stores the list and takes the first entry as the caret, caching its name and
 * extension. Those cached values feed addPropertiesToMap, while testAttribute matches size
 * patterns against any attachment selection.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesAttachmentSelection;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Display;

public class NotesFileSelection extends NotesFieldSelection implements INotesAttachmentSelection {

	/**
	 * List of NotesFileAttachment; may be null or empty, in which case the placeholder from
	 * getCaret stands in.
	 */
	private List files;
	/**
	 * First attachment of the list, or a placeholder built with null arguments on first getCaret
	 * call.
	 */
	private NotesFileAttachment cursor;
	private String cursorName;
	private String cursorExt;

	public int size() 
	{
		// Never returns less than 1, so an empty or null list counts as the single placeholder: 0
		// files gives 1, 3 files gives 3.
		return (files==null|| files.size()==0) ? 1 : files.size();
	}
	
	public Object getFirstElement() { return getCaret(); }
	
	public java.util.Iterator iterator() {
		return java.util.Arrays.asList( this.getAttachments() ).iterator();
	}

	public Object[] toArray() { return this.getAttachments(); }
	
	public List toList() { return java.util.Arrays.asList( this.getAttachments() ); }
	
	public boolean isEmpty() { return false; }

	public INotesAttachment getCaret() {
		if (cursor==null) cursor = new NotesFileAttachment( this, null, null );
		return cursor;
	}

	public INotesAttachment[] getAttachments() {
    // With no list the array holds just the placeholder, matching size() == 1.
    if (files==null || files.size()==0) return new INotesAttachment[] { getCaret() };
		return (NotesFileAttachment[]) files.toArray( new NotesFileAttachment[files.size()]);
	}

  protected void setFiles( List lst )
  {
  	files = lst;
  	// Reset first so a null or empty new list does not keep the previous list's caret, name or
  	// extension.
  	cursor = null;
  	cursorName = null;
  	cursorExt = null;
  	if (files!=null && files.size()>0) {
  		cursor = (NotesFileAttachment) files.get(0);
  		String s = cursor.getName();
  		if (s!=null && s.length()>0) {
  			cursorName = s;
  			// Extension is the text after the last dot: "report.final.pdf" gives "pdf"; a
  			// leading-dot name such as ".profile" has i == 0 and gets none.
  			int i = s.lastIndexOf(".");
  			if (i>0) cursorExt = s.substring(i+1);
  		}
  	}
  }
	
	/**
	 * Copies the field and document state into a new text caret selection; setEmpty uses
	 * super.isEmpty because this class always reports non-empty.
	 */
	public NotesTextCaretSelection getTextSelection()
	{
		NotesTextCaretSelection txtSelection = new NotesTextCaretSelection();
    
		txtSelection.setHandle(getHandle());
		txtSelection.setNoteHandle(getNoteHandle());
		txtSelection.setReadWrite(isReadWrite());
		txtSelection.setFieldName(getFieldName());
		txtSelection.setFieldType(getFieldType());
		txtSelection.setPreview(isPreview());
		txtSelection.setEmpty(super.isEmpty());
		txtSelection.setDenyEdit(isDenyEdit());
		
		txtSelection.setWorkbenchPart(getWorkbenchPart());
		txtSelection.setViewContext(getViewContext());
		
		String docLink = getUrl();
		if (docLink != null){
			
			txtSelection.setUrl(docLink);
			// The document key is derived from the URL, so both are set only when a URL exists.
			txtSelection.setDocumentKey(new NotesDocumentKey(docLink));
		}
		
		return txtSelection;
	}
	
	public Object getAdapter(Class adapter) 
	{
		Object rc = null;

		if (adapter.equals(ITextSelection.class) || adapter.equals(NotesTextCaretSelection.class))
			rc = getTextSelection();
		// Any adapter other than the two text-selection types falls through to the parent.
		if (rc==null) rc = super.getAdapter(adapter);
		
		return rc;
	}

  protected void addPropertiesToMap( java.util.Map props )
  {
    super.addPropertiesToMap( props );
    // Reports "1" even with no attachments, since size counts the placeholder.
    props.put( "attachments.size", Integer.toString(this.size()) );
    if (cursorName!=null) props.put( "attachment.name", cursorName );
    if (cursorExt!=null) props.put( "attachments.extension", cursorExt );
    props.put( "notesdoc.files", "true" );
  }

  public boolean testAttribute(Object target, String name, String value)
  {
    if (target instanceof INotesAttachmentSelection) {
      INotesAttachmentSelection sel = (INotesAttachmentSelection) target;
      // Patterns: "*" any, "!" zero, "?" zero or one, "+" one or more, "2+"/"multiple" two or
      // more; with count 3, "+" and "2+" match but "?" does not. Unmatched values fall through to
      // super.
      if (name.equalsIgnoreCase("attachments.size")) {
    	int count = sel.size();
        if (value.equals("*")) return true;
        if (value.equals("!")) return count==0;
        if (value.equals("?")) return count==0 || count==1;
        if (value.equals("+")) return count>=1;
        if (value.equals("2+") || value.equalsIgnoreCase("multiple")) return count>=2;
      }
    }
    return super.testAttribute(target, name, value);
  }

  protected static NotesFileSelection buildAll( NotesOpenDocumentSummary sum )
  {
    NotesFileSelection sel = new NotesFileSelection();
    sel.setHandle( sum.getHandle() );
    sel.setNoteHandle( sum.getNoteHandle() );
    sel.setReadWrite( sum.isReadWrite() );
    sel.setAnnotation( sum.isAnnotation() );
    sel.setPreview( sum.isPreview() );
    sel.setUnid( sum.getUnid() );
    sel.setForm( sum.getForm() );
    sel.setTitle( sum.getTitle() );
    sel.setViewUrl( sum.getViewUrl() );

    // URL is applied through NotesSelectionReader rather than a setter on this class.
    NotesSelectionReader.setDocumentUrl(sel, sum.getUrl());
    
    List lst = retrieveAll( sum );
    // A null result leaves files unset, so the selection exposes only the placeholder.
    if (lst!=null) {
      for (Iterator i = lst.iterator(); i.hasNext(); ) {
        NotesFileAttachment a = (NotesFileAttachment) i.next();
        a.setDocument( sum );
        a.setContainer( sel );
      }
      sel.setFiles( lst );
    }
    return sel;
  }
  
	/**
	 * Static synchronized, so all instances share one class lock and send at most one attachment
	 * request at a time; returns null for a null summary or a zero document handle.
	 */
	private static synchronized List retrieveAll( NotesOpenDocumentSummary sum )
	{
		if (sum==null) return null;

		List rc = null;
		int opendoc=sum.getHandle();
		int handle = sum.getNoteHandle();
		String unid=sum.getUnid();
		if (opendoc==0) return null;

		byte reply[] = null;
		byte data[][] = new byte[2][];
		// Builds e.g. <request><docattselection handle="12" hnote="34"
		// allobjects="true"></docattselection></request>, adding unid only when present.
		StringBuffer buf = new StringBuffer( "<request>" );
		buf.append( "<docattselection" );
		buf.append( " handle=\"" + opendoc + "\"" );
		buf.append( " hnote=\"" + handle + "\"" );
		if (unid!=null) buf.append( " unid=\"" + unid + "\"" );
		buf.append( " allobjects=\"true\"" );
		buf.append( "></docattselection></request>" );

    // A null current Display means the caller is off the SWT UI thread; either path fills data[0]
    // with the reply bytes.
    if ( Display.getCurrent() == null )
      NotesDispatcherService.getInstance().sendMessage(buf.toString(), data);
    else
      NotesDispatcherService.getInstance().sendMessageFromUIThread(buf.toString(), data);

		try {
			java.io.InputStream is = new java.io.ByteArrayInputStream( reply=data[0] );
			AllResponse sax = new AllResponse(is);
			sax.Parse();
      rc = (List) sax.getResultObject();
		} catch (ParserException exc) { exc.printStackTrace(); }
		return rc;
	}

	// SAX handler
	static class AllResponse extends FileAttachmentSaxReader
	{
		public AllResponse(java.io.InputStream stream) throws ParserException {
			super(stream);
		}

		/**
		 * The result object is the attachment list collected by the base reader.
		 */
		public Object getResultObject() { return getList(); }

		public List getList() { return getParsedAttachments(); }
		
	} // AllResponse

  public void copyData( NotesDocumentSummary source )
  {
    if (source instanceof NotesFileSelection) {
      NotesFileSelection sel = (NotesFileSelection) source;
      // Shares the source's list and caret objects by reference rather than rebuilding them.
      this.cursor = sel.cursor;
      this.cursorExt = sel.cursorExt;
      this.cursorName = sel.cursorName;
      this.files = sel.files;
    }
    super.copyData( source );
  }

} // NotesFileSelection
