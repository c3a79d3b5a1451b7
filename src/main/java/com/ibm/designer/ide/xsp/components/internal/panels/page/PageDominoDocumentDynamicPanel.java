/*
 * Panel for a Domino document data source, wrapped in a titled group around the base class's
 * controls. Outside the new design element dialog it adds a default action combo plus parent id
 * and document id fields. A form validation combo is added in every case. handleActionUpdated
 * enables or disables the id fields to match the action attribute. It runs once after the controls
 * are built and again whenever onValueChanged sees the action change.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.view.AbstractDominoDynamicPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class PageDominoDocumentDynamicPanel extends AbstractDominoDynamicPanel {

    /**
     * ACTION_NEW is not a combo value; handleActionUpdated treats it, an empty action and any
     * other literal alike as the create case.
     */
    public static final String ACTION_NEW = "newDocument"; //$NON-NLS-1$
    public static final String ACTION_OPEN = "openDocument"; //$NON-NLS-1$
    public static final String ACTION_EDIT = "editDocument"; //$NON-NLS-1$
    
    /**
     * Stay null in the new design element dialog, where these fields are not created;
     * handleActionUpdated checks for that.
     */
    private DCCompositeText _docIdText, _parentIdText;
    private Label _docIdLabel, _parentIdLabel;
    
    public PageDominoDocumentDynamicPanel(Composite parent) {
        super(parent);
    }

    @Override
    public void createContents(Composite parent) {
    	Group group = new Group(parent, SWT.NONE);
		group.setLayout(createGroupBoxLayout(2));
		group.setBackground(parent.getBackground());		
		group.setText(ResourceHandler.getString("PageDominoDocumentDynamicPanel.DataSourceDominoDocument")); //$NON-NLS-1$
		setCurrentParent(group); 
		
		// Outside the properties panel, the parent and group fill the available space with no
		// margins.
		if (!isPropsPanel()) {
			parent.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
			parent.setLayoutData(SWTLayoutUtils.createGDFill());
			group.setLayoutData(SWTLayoutUtils.createGDFill());
		}

        // The base class adds its controls into the group, which must already be the current
        // parent.
        super.createContents(group);
        		
		if (!isNewDesignElementDialog()) {
	        Label lbl = new Label(getCurrentParent(), SWT.NONE);
			lbl.setText(ResourceHandler.getString("PageDominoDocumentDynamicPanel.Defaultaction")); //$NON-NLS-1$
	        
			// The string arrays must be kept in sync in order for the StringLookup to work properly
	        String[] strLabels = new String[] {ResourceHandler.getString("PageDominoDocumentDynamicPanel.Editdocument"), ResourceHandler.getString("PageDominoDocumentDynamicPanel.Opendocument")}; //$NON-NLS-1$ //$NON-NLS-2$
	        // Index-paired with strLabels: edit first, then open.
	        String[] strVals = new String[] {ACTION_EDIT, ACTION_OPEN};
	        
	        createComboComputed("action",new StringLookup(strVals, strLabels), createControlGDBigWidth(1),true, false, "action", ResourceHandler.getString("PageDominoDocumentDynamicPanel.Createdocument")); //$NON-NLS-1$ //$NON-NLS-2$

	        // The wrap label is bottom-aligned and given a height measured from its text with a
	        // temporary GC; the GC holds a native resource, so it is disposed in finally even if
	        // measuring fails.
	        GridData gd = new GridData();
	        gd.verticalAlignment = SWT.END;
	        
	        _parentIdLabel = new Label(getCurrentParent(), SWT.WRAP);
	        
	        Display display = getDisplay();
	        GC gc = new GC(display);
	        
			String wrapMsg =  ResourceHandler.getString("PageDominoDocumentDynamicPanel.Parentidnforresponsesonly"); //$NON-NLS-1$
	        try
	        {
	            gd.heightHint = gc.textExtent(wrapMsg).y;
	        }
	        finally
	        {
	            gc.dispose();
	        }

	        _parentIdLabel.setText(wrapMsg);
	        _parentIdLabel.setLayoutData(gd);
	        
	        _parentIdText = createDCTextComputed("parentId", createControlGDBigWidth(1), SWT.BORDER); //$NON-NLS-1$
	        _parentIdText.setIsComputable(!isNewDesignElementDialog());
	
	        
	        _docIdLabel = new Label(getCurrentParent(), SWT.NONE);
	        _docIdLabel.setText(ResourceHandler.getString("PageDominoDocumentDynamicPanel.Documentid")); //$NON-NLS-1$
	
	        _docIdText = createDCTextComputed("documentId", createControlGDBigWidth(1), SWT.BORDER); //$NON-NLS-1$
	        _docIdText.setIsComputable(!isNewDesignElementDialog());
		}
        
        // The label and the combo below each span getNumRightColumns() - 2 columns.
        createLabel(ResourceHandler.getString("PageDominoDocumentDynamicPanel.Runformvalidation"), createSpanGD(getNumRightColumns() - 2)); //$NON-NLS-1$

        // The string arrays must be kept in sync in order for the StringLookup to work properly
        String[] strLabels = new String[] {ResourceHandler.getString("PageDominoDocumentDynamicPanel.Ondocumentload"), ResourceHandler.getString("PageDominoDocumentDynamicPanel.Ondocumentsave"), ResourceHandler.getString("PageDominoDocumentDynamicPanel.Both")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Stored in computeWithForm; index-paired with the three labels above.
        String[] strVals = new String[] {"onload", "onsave", "both"};  //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
        
        DCCompositeCombo comboForm = createComboComputed("computeWithForm", new StringLookup(strVals, strLabels), //$NON-NLS-1$ 
				createControlGDBigWidth(getNumRightColumns()-2), true, false, "validation.id"); //$NON-NLS-1$

        comboForm.setIsComputable(!isNewDesignElementDialog());

        SWTUtils.setBackgroundColor(parent);
        layout();
        
        // Sets the initial enabled state now that the id fields exist.
        handleActionUpdated();
    }
    
    /**
     * A computed action enables both id fields, since the real action is unknown at design time.
     * Edit or open enables only the document id. Anything else, including null or "newDocument",
     * enables only the parent id. Example: "openDocument" turns the document id on and the parent
     * id off.
     */
    private void handleActionUpdated() {
    	DataNode dataNode = getDataNode();
    	if (dataNode != null) {
    		IMember member = dataNode.getMember("action"); //$NON-NLS-1$
    		if (member instanceof IAttribute) {
    			try {
	    			String mboxVal = (String) dataNode.getValue((IAttribute) member);
	   				if (ComputedValueUtils.isStringComputed(mboxVal)) {
	   					if (_docIdText != null && !_docIdText.isDisposed()) {
	   						_docIdText.setEnabled(true);
	   						_docIdLabel.setEnabled(true);
	   					}
	   					if (_parentIdText != null && !_parentIdText.isDisposed()) {
	   						_parentIdText.setEnabled(true);
	   						_parentIdLabel.setEnabled(true);
	   					}
	   				} else {
	   					if (StringUtil.equals(mboxVal, ACTION_EDIT) || StringUtil.equals(mboxVal, ACTION_OPEN)) {
		   					if (_docIdText != null && !_docIdText.isDisposed()) {
		   						_docIdText.setEnabled(true);
		   						_docIdLabel.setEnabled(true);
		   					}
		   					if (_parentIdText != null && !_parentIdText.isDisposed()) {
		   						_parentIdText.setEnabled(false);
		   						_parentIdLabel.setEnabled(false);
		   					}
	   					} else {
		   					if (_docIdText != null && !_docIdText.isDisposed()) {
		   						_docIdText.setEnabled(false);
		   						_docIdLabel.setEnabled(false);
		   					}
		   					if (_parentIdText != null && !_parentIdText.isDisposed()) {
		   						_parentIdText.setEnabled(true);
		   						_parentIdLabel.setEnabled(true);
		   					}
	   					}
	   				}
    			} catch (NodeException e) {
					// The error is logged only when error logging is on; the enabled states are
					// left as they were.
					if (DesignerLoggerAdapter.XPAGES_LOG.isErrorEnabled())
						DesignerLoggerAdapter.XPAGES_LOG.errorp(this, "updateIdFields", e, //$NON-NLS-1$
								ResourceHandler.getLoggingString("err.PageDominoDocumentDynamicPanel.Failedtoretrievetheactionattribut"));	 //$NON-NLS-1$
    			}
    		}
    	}
    }

    @Override
    public String getDesignElementLabel() {
        String label = ResourceHandler.getString("PageDominoDocumentDynamicPanel.Form"); //$NON-NLS-1$
        // The properties panel shows the label with its mnemonic marker removed.
        if (isPropsPanel())
            label = StringUtil.removeMnemonics(label);
        return label;
    }

	@Override
	public boolean isFormPanel() {
		return true;
	}

	@Override
	public void onValueChanged(Object dataNode, int mode, IMember member, int index) {
		// A null member is ignored; the base class is always notified after the id fields are
		// updated.
		if( member != null 
		    && StringUtil.equals(member.getName(), "action") ) { //$NON-NLS-1$
			handleActionUpdated();
		}
		super.onValueChanged(dataNode, mode, member, index);
	}
}
