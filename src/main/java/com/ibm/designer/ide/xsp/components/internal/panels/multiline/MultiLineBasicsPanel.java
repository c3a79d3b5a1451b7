/*
 * Basics panel for a multi-line field that asks for a group box and fills it with labelled,
 * computable text fields for the cols and rows attributes, each limited to positive integers.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.multiline;

import com.ibm.commons.iloader.node.validators.ValidatorFactory;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class MultiLineBasicsPanel extends XSPBasicsPanel {

	private final static String ROWS_ATTR = "rows";
	private final static String COLS_ATTR = "cols";
	
	public MultiLineBasicsPanel(Composite parent, int flags) {
		super(parent, flags);
	}

	protected boolean hasGroupBox() {
		return true;
	}
	
	protected void createGroupBoxContents(Group group) {
		createLabel(ResourceHandler.getString("MultiLineBasicsPanel.Columns"), null, getLabelToolTipText(COLS_ATTR));
		// The positive-integer validator rejects values such as 0 or -3 for the column count; rows
		// below uses the same validator.
		createDCTextComputed(COLS_ATTR, createControlGDSmallWidth(1)).setValidator(ValidatorFactory.getPositiveIntegerValidator());
		createLabel(ResourceHandler.getString("MultiLineBasicsPanel.Rows"), null, getLabelToolTipText(ROWS_ATTR));
		createDCTextComputed(ROWS_ATTR, createControlGDSmallWidth(1)).setValidator(ValidatorFactory.getPositiveIntegerValidator());
	}
}
