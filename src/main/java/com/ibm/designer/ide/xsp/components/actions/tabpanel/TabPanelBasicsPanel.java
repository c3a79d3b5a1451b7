/*
 * Property panel for a tab page whose main value is the "label" attribute. It adds a group box
 * holding one labelled, computable "image" field edited through an image picker.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class TabPanelBasicsPanel extends XSPBasicsPanelWithValue {

	public TabPanelBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}

	protected String getValueAttr() {
		return "label";
	}

	protected boolean hasGroupBox() {
	    return true;
	}

	/**
	 * The base class calls this because hasGroupBox returns true; the label's tooltip is looked up
	 * by the same "image" attribute name.
	 */
	protected void createGroupBoxContents(Group parent) {
	    createLabel(ResourceHandler.getString("TabPanelBasicsPanel.Tabimage"), null, getLabelToolTipText("image")); //$NON-NLS-1$
	    createDCTextComputed("image", createControlGDBigWidth(1)).setPropertyEditor(new ImagePickerEditor());
		
	}

}
