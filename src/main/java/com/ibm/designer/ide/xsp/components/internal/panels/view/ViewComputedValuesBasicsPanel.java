/*
 * Builds a group box of label options for computed values: a showLabels checkbox that defaults to
 * true, and a plain check button that five label text fields depend on, for count, sum, average,
 * minimum and maximum.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ViewComputedValuesBasicsPanel extends XSPBasicsPanel {

	public ViewComputedValuesBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}
	
	protected boolean hasGroupBox() {
		return true;
	}

	/**
	 * Adds an indented label, with the tooltip of attribute name, and a computed text field bound
	 * to name, and registers both as dependants of the providable button.
	 */
	private void createLabelAndText(String name, String label, Button providable) {
		addStateDependantChild(providable, 
				createLabel(label, createExtraIndentGD(1), getLabelToolTipText(name)), true);
		addStateDependantChild(providable, 
				createDCTextComputed(name, createControlGDDefWidth(1)), true);
	}
	
	protected void createGroupBoxContents(Group groupBox) {
		// Checked stores "true", unchecked stores "false", and the box starts checked by default.
		createDCCheckBox("showLabels", Boolean.toString(true), Boolean.toString(false), ResourceHandler.getString("ViewComputedValuesBasicsPanel.Showlabels"), createFillSpanGD(getNumGroupBoxColumns())).setDefaultValue(true);
		// This button is bound to no attribute; it only governs the five label fields registered
		// below.
		Button providable = new Button(getCurrentParent(), SWT.CHECK);
		providable.setText(ResourceHandler.getString("ViewComputedValuesBasicsPanel.Providecustomlabels")); //$NON-NLS-1$
		providable.setLayoutData(createFillSpanGD(getNumGroupBoxColumns()));
		
		createLabelAndText("countLabel", ResourceHandler.getString("ViewComputedValuesBasicsPanel.Countlabel"), providable);
		createLabelAndText("sumLabel", ResourceHandler.getString("ViewComputedValuesBasicsPanel.Sumlabel"), providable);
		createLabelAndText("averageLabel", ResourceHandler.getString("ViewComputedValuesBasicsPanel.Averagelabel"), providable);
		createLabelAndText("minimumLabel", ResourceHandler.getString("ViewComputedValuesBasicsPanel.Minimumlabel"), providable);
		createLabelAndText("maximumLabel", ResourceHandler.getString("ViewComputedValuesBasicsPanel.Maximumlabel"), providable);
	}
}
