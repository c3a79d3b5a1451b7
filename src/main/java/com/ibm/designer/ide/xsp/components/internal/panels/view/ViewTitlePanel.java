/*
 * Grouped property panel with one labelled combo that binds panelPosition and takes its options
 * from ViewPanelUtils.getLocationLookup().
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ViewTitlePanel extends XSPBasicsPanelWithValue {

	public ViewTitlePanel(Composite parent, int style) {
		super(parent, style);
	}

	protected boolean hasGroupBox() {
		return true;
	}

	protected void createGroupBoxContents(Group groupBox) {
		createLabel(ResourceHandler.getString("ViewTitlePanel.Panelposition"), null); //$NON-NLS-1$
		// The combo spans every group column except the label's; for example with two group
		// columns it spans one.
		this.createCombo("panelPosition", ViewPanelUtils.getLocationLookup(), createControlGDFill(this.getNumGroupBoxColumns()-1), false); //$NON-NLS-1$
	}

}
