/*
 * Wraps a Notes URL string as a document key whose unique ID is that string, unchanged, even if
 * null.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.csi.keys.IDocumentKey;

public class NotesDocumentKey implements IDocumentKey {
    String _notesURL;
    
    NotesDocumentKey( String notesURL )
    {
        _notesURL = notesURL;
    }
    
    /**    * @return java.lang.String - unique ID of the document    */
    public String getUniqueId()
    {
        return _notesURL;
    }
}
