/*
 * Adds a Layout combo to the basics panel of a group control, placed right after the name control.
 * The combo stores pageDirection or lineDirection and shows the localized Vertical or Horizontal
 * labels.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class GroupControlBasicsPanel extends XSPBasicsPanel {
	
	private static final String PAGE_DIR_DISP_VAL = ResourceHandler.getString("GroupControlBasicsPanel.Vertical"); //$NON-NLS-1$
	private static final String LINE_DIR_DIS_VAL = ResourceHandler.getString("GroupControlBasicsPanel.Horizontal"); //$NON-NLS-1$
	
	private static final String LAYOUT_LABEL = ResourceHandler.getString("GroupControlBasicsPanel.Layout"); //$NON-NLS-1$

	public GroupControlBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}

	protected boolean hasGroupBox() {
		return false;
	}
	
	/**
	 * Creating the layout inside createName places the label and combo directly after the name
	 * control in the panel's layout order.
	 */
	@Override
	protected Control createName() {
		Control c = super.createName();
		createLayout();
		return c;
	}
	
	private void createLayout() {
		createLabel(LAYOUT_LABEL,null);
		// The codes and display labels are parallel arrays, so index 0 pairs pageDirection with
		// Vertical. The combo spans getNumLeftColumns()-1 columns next to its label, and its
		// default is set to the localized Horizontal label.
		createComboComputed( "layout", new StringLookup( new String[] {"pageDirection", "lineDirection"},  //$NON-NLS-1$ //$NON-NLS-2$
				new String[] { PAGE_DIR_DISP_VAL, LINE_DIR_DIS_VAL} ), createControlGDFill( getNumLeftColumns()-1 ), false, false,
				"CheckBoxGroupPanelLayoutTextBox"	).setDefaultValue( LINE_DIR_DIS_VAL ); //$NON-NLS-1$
	}

}
