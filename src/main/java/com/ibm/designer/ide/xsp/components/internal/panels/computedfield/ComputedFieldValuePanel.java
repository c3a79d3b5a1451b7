/*
 * Value tab for a computed field that reuses the control data panel, attaches the valueTab help
 * context to its parent in the constructor, returns the same id from getContextHelpId, and paints
 * its group box with the group's own background colour.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.computedfield;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ControlDataPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ComputedFieldValuePanel extends ControlDataPanel {

	public ComputedFieldValuePanel(Composite parent, int style) {
		super(parent, style);
		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.valueTab"); //$NON-NLS-1$
	}
	
	protected void createGroupBoxContents(Group group) {
		group.setBackground( SWTUtils.getBackgroundColor( group ) );
	}
	
	@Override
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.valueTab"; //$NON-NLS-1$
	}
}
