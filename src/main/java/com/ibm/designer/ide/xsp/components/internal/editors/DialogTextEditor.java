package com.ibm.designer.ide.xsp.components.internal.editors;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Text field that displays a dialog to edit the text (button next to the field)
 */
public class DialogTextEditor extends AbstractTextEditor {

    public DialogTextEditor() {
        super();
    }

    public DialogTextEditor(IValidator validator) {
        super(validator);
    }

    @Override
    public boolean hasDialogButton(CompositeEditor compEditor) {
        // Always true, so the field always shows a button that opens the dialog from callDialog.
        return true;
    }

    @Override
    public String getDialogButtonText(CompositeEditor compEditor) {
        // Null leaves the button label to the superclass.
        return null;
    }
    
    //--------------------------------------------------------------------------------------
    // DATA

    /**
     * Returns the project for the editor (can be null)
     */
    protected IDominoDesignerProject getDesignerProject() {
        // Fails with a NullPointerException if no workbench part is set; the result is null when
        // the part does not adapt to a designer project.
        IWorkbenchPart part = getWorkBenchPart();
        return part.getAdapter(IDominoDesignerProject.class);
    }
    
    /**
     * Returns the designer editor
     */
    protected IEditorPart getEditorPart() {
        // Null when the workbench part cannot be adapted to an editor part.
        IWorkbenchPart part = getWorkBenchPart();
        return part.getAdapter(IEditorPart.class);
    }
}
