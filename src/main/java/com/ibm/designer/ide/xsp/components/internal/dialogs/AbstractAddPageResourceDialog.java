package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.swt.data.dialog.SimpleDialog;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

import org.eclipse.swt.widgets.Shell;

/**
 * Abstract dialog that provides methods to return an ElementModel that was 
 * either added or edited.  Useful on UI Modelers that have a dialog to 
 * add or edit more than one type of model.
 */
public abstract class AbstractAddPageResourceDialog extends SimpleDialog {
    private ResourcesElementRoot root;
    private ElementModel newElementModel;

    public AbstractAddPageResourceDialog(Shell parentShell, ResourcesElementRoot root) {
        super(parentShell);
        this.root = root;
    }
    
    public void setRoot(ResourcesElementRoot root) { 
    	this.root=root;
    }
    
    public ResourcesElementRoot getRoot(){ 
    	return root;
    }
    
    /**
     * Returns the new/edited model created by this dialog and clears it
     * @return
     */
    public ElementModel getNewElementModel() { 
        // Reading the model also clears it, so a second call returns null until it is set again.
        // Subclasses read it in fillClientArea to decide between edit and add, which means a model
        // set before opening is consumed there.
        ElementModel model = newElementModel;
        newElementModel=null;
        return model;
    }
    
    /**
     * Sets the new elementModel
     * @param em
     */
    public void setNewElementModel(ElementModel em) { 
        newElementModel=em;
    }
    
	protected boolean useScrollableContents() {
    	return false;
    }
    
    @Override
    protected void cancelPressed() {
    	// Cancelling drops any model set before or during the dialog, so callers see null and make
    	// no change.
    	newElementModel=null;
    	super.cancelPressed();
    }
}
