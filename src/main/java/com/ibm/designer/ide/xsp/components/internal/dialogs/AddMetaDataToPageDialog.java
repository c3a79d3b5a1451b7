/*
 * Collects a page metadata entry's name, alternate name (stored as the httpEquiv attribute) and
 * content, then adds a new entry or edits an existing one through the MetaDataElementRoot given to
 * the constructor. fillClientArea builds the three text fields. When the base class already holds
 * an element model, fillClientArea loads that element's attributes and remembers the element in
 * oldMetaData. performDialogOperation reads the fields and calls editMetaData when oldMetaData is
 * set, or addMetaData otherwise, and stores the returned model with setNewElementModel.
 * validateDialog requires content plus a name or an alternate name before deferring to the
 * superclass, and cancelling clears oldMetaData.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.models.MetaDataElementRoot;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

public class AddMetaDataToPageDialog extends AbstractAddPageResourceDialog {
    
    private final String TITLE_MSG = ResourceHandler
            .getString("AddMetaDataToPageDialog.Entermetadatainformationtodescrib"); //$NON-NLS-1$
    
    private CustomText nameText;
    private CustomText content;
    private CustomText httpEquiv;
    private Element oldMetaData;
    
    public AddMetaDataToPageDialog(Shell shell, MetaDataElementRoot metadataElementRoot) {
        super(shell, metadataElementRoot);      
    }
    
	public String getMessage() {
		return TITLE_MSG;
	}
    
    @Override
    protected void fillClientArea(Composite composite) {
        // Reset on every build so that a dialog opened without an element model adds a new entry
        // instead of editing a previous one.
        oldMetaData = null;
        
        Label label = new Label(composite, SWT.NONE);
        label.setText(ResourceHandler
            .getString("AddMetaDataToPageDialog.Propertyname")); //$NON-NLS-1$
        nameText = new CustomText(composite, SWT.BORDER, "name.id"); //$NON-NLS-1$
        nameText.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        
        label = new Label(composite, SWT.NONE);
        label.setText(ResourceHandler
            .getString("AddMetaDataToPageDialog.Alternatename")); //$NON-NLS-1$
        httpEquiv = new CustomText(composite, SWT.BORDER, "alt.name.id"); //$NON-NLS-1$
        httpEquiv.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

        label = new Label(composite, SWT.NONE);
        label.setText(ResourceHandler
            .getString("AddMetaDataToPageDialog.Content")); //$NON-NLS-1$
        GridData data = SWTLayoutUtils.createGDFillNoGrab();
        // The content label is aligned to the top so it sits beside the first row of the five-row
        // content box rather than its middle.
        data.verticalAlignment = SWT.BEGINNING;
        label.setLayoutData(data);
        content = new CustomText(composite, SWT.BORDER, "alt.content.id"); //$NON-NLS-1$
        content.setRows(5);
        content.setLayoutData(SWTLayoutUtils.createGDFill());
        
        // check to see if we are editing or adding a metadata
        ElementModel newModel = getNewElementModel();
        // A non-null model means edit mode, and each attribute passes through getNonNullString
        // before it reaches its text field.
        if(newModel != null) {
            oldMetaData = newModel.getElement();
            // update GUI
            nameText.setText(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldMetaData, "name"))); //$NON-NLS-1$
            httpEquiv.setText(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldMetaData, "httpEquiv")));  //$NON-NLS-1$
            content.setText(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldMetaData, "content"))); //$NON-NLS-1$
        }
        nameText.setFocus();
        
        // Cleared last, so that building the fields or loading them from an existing element does
        // not count as a user change.
        setDirty(false);
    }
    
    @Override
    protected boolean performDialogOperation(IProgressMonitor monitor) {
        // A field whose control is null or disposed stays null and is handed to the root as null.
        String name = null;
        String value = null;
        String httpEq = null;
        
        // only read from controls that have not been disposed
        if(content != null && !content.isDisposed()) {
            value = content.getText();
        }
        if(nameText != null && !nameText.isDisposed()) {
            name = nameText.getText();
        }
        if(httpEquiv != null && !httpEquiv.isDisposed()) {
            httpEq = httpEquiv.getText();
        }
        
        // check to see if we are editing or adding a metadata
        if(oldMetaData != null) {
            // In edit mode the stored element is looked up in the root again to get its current
            // model, and whatever editMetaData returns replaces the dialog's model.
            MetaDataElementRoot root = (MetaDataElementRoot)getRoot();
            setNewElementModel(root.editMetaData(root.getElementModel(oldMetaData), name, value, httpEq));
        } else {
            setNewElementModel(((MetaDataElementRoot)getRoot()).addMetaData(name, value, httpEq));
        }
        
        // Always reports success, whichever branch ran.
        return true;
    }

    @Override
    protected String getDialogTitle() {
        return ResourceHandler.getString("AddMetaDataToPageDialog.AddMetadatatoPage"); //$NON-NLS-1$
    }

    @Override
    protected void validateDialog() {
        // Content is checked first, so with content and both names blank only the missing-content
        // message is shown.
        if(content != null && !content.isDisposed() && StringUtil.isEmpty(content.getText())) {
            super.invalidateDialog(ResourceHandler.getString("AddMetaDataToPageDialog.Metadatacontentisrequired")); //$NON-NLS-1$
            return;
        }
        
        String s = null;
        if(nameText != null && !nameText.isDisposed()) {
            s = nameText.getText();
        }
        
        // The alternate name stands in for an empty name: name "" with httpEquiv "refresh" passes,
        // while both empty fails.
        if(StringUtil.isEmpty(s)) {
            if(httpEquiv != null && !httpEquiv.isDisposed()) {
                s = httpEquiv.getText();
            }
        }
        if(StringUtil.isEmpty(s)) {
            super.invalidateDialog(ResourceHandler.getString("AddMetaDataToPageDialog.Metadatanameoralternatenameisrequ")); //$NON-NLS-1$
            return;
        }
        
        super.validateDialog();
    }
    
    @Override
    protected void cancelPressed() {
        // Clears edit mode so that a reused instance does not keep pointing at the old element.
        oldMetaData = null; // clear out edit metaData field
        super.cancelPressed();
    }
}
