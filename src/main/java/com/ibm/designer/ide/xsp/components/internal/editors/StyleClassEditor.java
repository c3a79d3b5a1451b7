/*
 * Text editor whose dialog button opens a StyleClassEditorDialog on the data node bound to the
 * composite editor, the current context node and the context attribute. Pressing OK replaces the
 * text with the dialog's value; any other close keeps the starting text.
 */
package com.ibm.designer.ide.xsp.components.internal.editors;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.w3c.dom.Node;

/**
 * Text field that displays a dialog to edit the text (button next to the field)
 */
public class StyleClassEditor extends DialogTextEditor {

    public StyleClassEditor() {
        super();
    }

    /**
     * The String argument is ignored; this builds the same editor as the no-argument constructor.
     */
    public StyleClassEditor(String dummy) {
        super();
    }

    public StyleClassEditor(IValidator validator) {
        super(validator);
    }

    //--------------------------------------------------------------------------------------
    // DATA


    public String callDialog(CompositeEditor compEditor, String initialValue) {
    	
        DataNode dataNode = DCUtils.findDataNodeBinding(compEditor, true).getDataNode();
    	
        StyleClassEditorDialog dialog = 
        	new StyleClassEditorDialog(compEditor.getShell(), initialValue, getDesignerProject(), (Node)getContextObject(), dataNode, (IAttribute)getContextAttribute());
        // Only an OK close takes the dialog's result; cancelling returns initialValue unchanged.
        if(dialog.open() == Dialog.OK) {
            return dialog.getValue();
        }
        return initialValue;
    }

}
