/*
 * Text editor whose dialog button opens a StyleEditorDialog seeded with the current text, the
 * context node and a figure context from the editor part; OK yields the dialog's value, otherwise
 * the starting text is kept.
 */
package com.ibm.designer.ide.xsp.components.internal.editors;

import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.designer.domino.xsp.editor.EditorUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.w3c.dom.Node;

public class StyleEditor extends DialogTextEditor {

    public StyleEditor() {
        super();
    }

    public StyleEditor(String dummy) {
        super();
    }

    public StyleEditor(boolean dummy) {
        super();
    }

    public String callDialog(CompositeEditor compEditor, String initialValue) {

        // The context object must be a Node, since it is cast here for both the dialog and the
        // figure context lookup.
        StyleEditorDialog dialog = new StyleEditorDialog(compEditor.getShell(), initialValue, getDesignerProject(),
                (Node)getContextObject(), EditorUtils.getCurrentFigureContext(getEditorPart(), (Node)getContextObject()),
                getWorkBenchPart());
        if(dialog.open() == Dialog.OK) {
            return dialog.getValue();
        }
        return initialValue;
    }

}
