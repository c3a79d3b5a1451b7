package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.noteswc.selection.api.INotesCaretSelection;

import java.util.Map;

/**
 * The object representation of a text selection in a Notes document
 * into which text can be inserted.
 */
public class NotesTextCaretSelection extends NotesTextSelection implements INotesCaretSelection {

    /**
     * Constructor
     */
    public NotesTextCaretSelection()
    {
        super();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.workplace.noteswc.selection.api.INotesCaretSelection#insert(java.lang.String)
     */
    public boolean insert(String textToInsert) {

        // The insert goes to the top-level window handle that was parsed from the selection
        // message.
        return NotesCaretSelection.insertText(this.getHandle(), textToInsert);

    }


    /*
     * (non-Javadoc)
     * @see com.ibm.workplace.noteswc.selection.NotesTextSelection#addPropertiesToMap(java.util.Map)
     */
    protected void addPropertiesToMap(Map map)
    {
        super.addPropertiesToMap(map);

        // This marks the selection as one that accepts inserts, on top of the text properties.
        map.put("caret.insert", "true");
    }

}
