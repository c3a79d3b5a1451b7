/*
 * Inserts text into a Notes field by posting a doctextselection request keyed by the field handle.
 * The insert variants differ only in whether they set the plain flag or an attachment name, and
 * all of them go through insertInternal. It also marks its property map with caret.insert.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesCaretSelection;

import java.util.Map;

public class NotesCaretSelection extends NotesFieldSelection implements INotesCaretSelection
{    
    public boolean insert(String strText)
    {
    	// Uses the handle inherited from the field selection. A zero handle makes the insert
    	// return false.
    	return insertText(getHandle(), strText);
    }
    
    protected static boolean insertText(int iTargetHandle, String strText)
    {
    	// Inserts the text without the plain flag
    	return insertInternal(iTargetHandle, strText, false, null);
    }
    
    protected static boolean insertPlainText(int iTargetHandle, String strText)
    {
    	// Inserts the text with plain="true" set on the request
    	return insertInternal(iTargetHandle, strText, true, null);
    }

    /**
     * This provides the ability to insert an attachment element simultaneously with
     * text into the field
     */
    protected static boolean insertText(int iTargetHandle, String strText, String strAttachmentName)
    {
        return insertInternal(iTargetHandle, strText, false, strAttachmentName);
    }
    
    /**
     * true means the request was posted, not that the insert was confirmed; a zero handle sends
     * nothing and returns false.
     */
    private static boolean insertInternal(int iTargetHandle, String strText, boolean bPlain, String strAttachmentName)
    {
        if( iTargetHandle != 0 ) {
            // Null text is sent as an empty paste attribute. Handle 42, text "hi" and the plain
            // flag give <request><doctextselection handle="42" paste="hi"
            // plain="true"></doctextselection></request>.
            if( strText==null ) {
                strText = "";
            }
    
            StringBuffer xml = new StringBuffer( "<request>" );
            xml.append( "<doctextselection" );
            xml.append( " handle=\"" + iTargetHandle + "\"" );
            xml.append( " paste=\"" + XMLExporter.encodeXML(strText) + "\"" );
            if( bPlain ) {
                xml.append( " plain=\"true\"" );
            }
            
            // attachment name for inserting file attachments
            if (strAttachmentName != null)
            {
                xml.append( " attachment=\"" + XMLExporter.encodeXML(strAttachmentName) + "\"" );
            }
            xml.append( "></doctextselection></request>" );
    
            NotesDispatcherService.getInstance().postMessage(xml.toString());
    
            return true;
        }
        else {
            return false;
        }
    }
    
    protected void addPropertiesToMap(Map props)
    {
        // The parent's properties go in first, so caret.insert is added on top of them and
        // replaces any value stored under the same key.
        super.addPropertiesToMap(props);
        
        props.put("caret.insert", "true");
    }
}
