package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesTextSelection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The object representation of a text selection in a Notes document.
 * The selected <code>text</code> can be set via the <code>setText</code>
 * method.
 * 
 * <p>If you do not provide the text value then the selected content of
 * the active Notes field will be obtained via the Notes view wrapper 
 * on getText().
 * 
 * <p>
 * If parsing the response fails, the stack trace is printed and the empty
 * string is returned.
 */
public class NotesTextSelection extends NotesFieldSelection implements INotesTextSelection {

	/**
	 * Null means the text is fetched over IPC each time getText is called.
	 */
	private String selectedText = null;	
	
	public NotesTextSelection() {
		super();
		this.selectedText = null;
	}
	
    /* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.selection.api.INotesTextSelection#setText()
	 */
    public void setText(String text) {
        this.selectedText = text;
    }
	
	public String getText() { 
		if (this.selectedText != null)
			return this.selectedText;
		
		// The fetch runs with autoFill false, so a call on the UI thread sends from the UI thread
		// itself.
		return requestTextSelection(this,false);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.selection.NotesFieldSelection#addPropertiesToMap(java.util.Map)
	 */
	protected void addPropertiesToMap(Map map) {
		super.addPropertiesToMap(map);
		map.put("notesdoc.text", "true");
	}
	
	/**
	 * Performs the IPC call to the Notes view wrapper to retrieve the text selection
	 * for the supplied Notes document.
	 * 
	 * @param docInfo The document identifying the selected text
	 * @param autoFill When called on the UI thread, indicates whether the request
	 * is sent via the background thread.
	 */
	protected static String requestTextSelection(NotesOpenDocumentSummary docInfo, boolean autoFill) 
	{ 	
        // get the text selection
        String result = NotesTextSelection.requestTextSelection(docInfo.getHandle(), docInfo.getNoteHandle(), docInfo.getUnid(), autoFill);
		
		// update the field info
		int len = result.length();
		// A fetch also updates the field's length and empty flag. For example, "abc" sets length
		// to 3 and empty to false.
		if (docInfo instanceof NotesFieldSelection) {
			((NotesFieldSelection)docInfo).setLength(len);
			((NotesFieldSelection)docInfo).setEmpty(len == 0);
		}
		
		
		return result;
	}
	
	/**
	 * Transmits the IPC request to the view application wrapper and demands information
	 * about the user's Notes text selection. A string is returned which may include the
	 * text of a caret selection or the empty string.
	 * @param handle The handle to the current open Notes doc or view selection.
	 * @param noteHandle
	 * @param unid The document unique id, may be null
	 * @param autoFill When called on the UI thread, indicates whether the request
	 * is sent via the background thread.
	 * @return String The user's text selection.
	 */
	private static String requestTextSelection(int handle, int noteHandle, String unid, boolean autoFill) 
	{
		// A zero handle means no window is known, so "" is returned and no IPC is sent.
		if (handle == 0) {
			return "";
		}
		
		String textSelection = "";
		
        byte[][] buffers = new byte[2][];
		
        StringBuffer msg = new StringBuffer("<request>");
        msg.append("<doctextselection");
        msg.append(" handle=\""+handle+"\"");
		msg.append(" hnote=\""+noteHandle+"\"");
        if (unid != null) {
        	// The unid is inserted without XML escaping.
        	msg.append(" unid=\""+unid+"\"");
        }
        msg.append("></doctextselection>");
        msg.append("</request>");
        
        // off the UI thread send directly; on the UI thread choose
        // the background thread or the UI thread variant.
        if (Display.getCurrent() == null ) {
            NotesDispatcherService.getInstance().sendMessage(msg.toString(), buffers);            
        }
        else {
            if (autoFill) {
                NotesDispatcherService.getInstance().sendMessageToBackgroundThread(msg.toString(), buffers);
            }
            else {
                NotesDispatcherService.getInstance().sendMessageFromUIThread(msg.toString(), buffers);
            }
        }
        
        try {
            // Only the first reply buffer is parsed.
            ByteArrayInputStream is = new ByteArrayInputStream(buffers[0]);
            TextSelectionResponse reader = new TextSelectionResponse(is);
            reader.Parse();
            textSelection = reader.getText();
        }
        catch (ParserException e) {
            // A parse failure is only printed, and the method then returns "".
            e.printStackTrace();
        }    
		
		// the text attribute may be missing
		if (textSelection == null) {
			textSelection = "";
		}
		
		return textSelection;
	}
	
	
    /**
     * TextSelectionResponse is an XML parser which retrieves the string representation of 
     * a caret selection or a Rich Text field.
     *
     */
    static class TextSelectionResponse extends SAXReader {
      
        private String selection = "";
    	
        /**
         * Construct a <code>TextSelectionResponse</code>
         * @param is InputStream
         */
        public TextSelectionResponse(InputStream is) throws ParserException {
            super(is);
        }

        /**
         * Get the XML parser result, in this case the XML element string value
         * @return Object selection.
         */
        public Object getResultObject() {
            return selection;
        }

        /**
         * Handle the opening element of the response.
         * @param uri String representing the element's Namespace.
         * @param localName String representing the element's local name.
         * @param qName String representing the element's qualified name.
         * @param attrs Attributes The specified or defaulted attributes.
         */
        public void startElement( String uri, String localName, String qName, Attributes attrs )
            throws SAXException
        {
            // determine the true Element name
            String eltname;
            if(qName.length() > 0)
                eltname = qName;
            else
                eltname = localName; 

            if (eltname.equalsIgnoreCase("doctextselection")) {
                // If the text attribute is missing, getValue returns null, and the caller turns
                // that into "".
                selection = attrs.getValue("text");
            }
        }

        /**
         * Get the text obtained from the selection. This value may
         * be the empty string.
         * @return String.
         */
        public String getText() {
            return selection;
        }

    } // end class TextSelectionResponse
     

}
