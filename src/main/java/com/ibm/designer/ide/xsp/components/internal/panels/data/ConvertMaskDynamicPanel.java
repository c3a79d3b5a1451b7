/*
 * Builds the option group for the mask converter: one "Pattern" label and a computed-capable text
 * bound to the "mask" attribute. createContents first sets a two-column layout on the parent
 * through initPanel, then adds the group and places controls inside it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ConvertMaskDynamicPanel extends DynamicPanel {
	
	public ConvertMaskDynamicPanel(Composite parent) {
		super(parent);
	}
	
	public void createContents(Composite parent) {
		// Must run before the group is added so the group's two-column layout data applies to a
		// two-column parent.
		initPanel(parent);

		GridData gd = createControlGDFill(2);
		gd.horizontalIndent = 0;
		Group optionsGroup = new Group(parent, SWT.NONE);
		optionsGroup.setLayoutData(gd);
		optionsGroup.setLayout(createGroupBoxLayout(2));
		optionsGroup.setBackground(getParent().getBackground());
		optionsGroup.setText(ResourceHandler.getString("ConvertMaskDynamicPanel.DisplaytypeoptionsforMask")); //$NON-NLS-1$
		// Later create helper calls add their controls to the group rather than the parent.
		setCurrentParent(optionsGroup);
		
		// Mask pattern
		Label lbl = new Label(optionsGroup, SWT.WRAP);
		lbl.setText(ResourceHandler.getString("ConvertMaskDynamicPanel.Pattern")); //$NON-NLS-1$
		// The mask field spans one column next to the label and gets no width hint, so setCols
		// below decides its size.
		_maskEdit = createDCTextComputed("mask", createControlGDNoWidth(1)); //$NON-NLS-1$
		// Sizes the field for about 21 characters.
		_maskEdit.setCols(21);
		SWTUtils.setBackgroundColor(parent);
	}
	
	private DCCompositeText _maskEdit;
	
	public void initPanel(Composite parent) {
		parent.setLayout(createChildLayout(2));
	}

	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
	}
}
