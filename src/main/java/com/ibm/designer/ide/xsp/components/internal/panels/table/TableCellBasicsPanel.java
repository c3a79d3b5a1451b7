/*
 * Basics property panel for a table cell. Horizontal and vertical alignment combos write the
 * cell's align and valign attributes. A no-wrap checkbox is backed by a computed field that reads
 * and edits the white-space property inside the cell's style attribute. createGroupBoxContents
 * registers that computed field on the data node before it builds the checkbox bound to it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.table;

import com.ibm.commons.css.CSSStyleTagWrapper;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TableCellBasicsPanel extends XSPBasicsPanel {
	/**
	 * Name of the computed field behind the checkbox, not an attribute on the cell; the state is
	 * stored as white-space:nowrap in the style attribute.
	 */
	private static final String CELL_NOWRAP_ATTR="tableNoWrappAttr";
	private static final String CELL_ALIGN_ATTR="align";
	private static final String CELL_VALIGN_ATTR="valign";
	private static final String WHITESPACE_STYLE_ATTR="white-space";
	private static final String NOWRAP_STYLE_VALUE="nowrap";
	
    private static final String LEFT_VALUE = "left";
    private static final String CENTER_VALUE = "center";
    private static final String RIGHT_VALUE = "right";

    private static final String TOP_VALUE = "top";
    private static final String MIDDLE_VALUE = "middle";
    private static final String BOTTOM_VALUE = "bottom";

    public TableCellBasicsPanel(Composite parent, int alignment) {
        super(parent, alignment);
    }

    protected boolean hasGroupBox() {
        return true;
    }

    private static final String LEFT_LABEL = ResourceHandler.getString("TableCellBasicsPanel.Left"); //$NON-NLS-1$
    private static final String CENTER_LABEL = ResourceHandler.getString("TableCellBasicsPanel.Center"); //$NON-NLS-1$
    private static final String RIGHT_LABEL = ResourceHandler.getString("TableCellBasicsPanel.Right"); //$NON-NLS-1$

    private static final String TOP_LABEL = ResourceHandler.getString("TableCellBasicsPanel.Top"); //$NON-NLS-1$
    private static final String MIDDLE_LABEL = ResourceHandler.getString("TableCellBasicsPanel.Middle"); //$NON-NLS-1$
    private static final String BOTTOM_LABEL = ResourceHandler.getString("TableCellBasicsPanel.Bottom"); //$NON-NLS-1$

    
	private void initComputedFields(DataNode root) {
		DataNode.ComputedField compute = new DataNode.ComputedField(CELL_NOWRAP_ATTR, 3) {
			
			public boolean isReadOnly() {
				return false;
			}

			public String getValue(Object extraData) throws NodeException {
				Node node = getExtraData().getNode();
				// Parses the cell's style attribute and reports "true" only when white-space
				// equals nowrap, ignoring case. For example, style "white-space:NOWRAP" gives
				// "true", and any other value gives null.
				CSSStyleTagWrapper cssTag = new CSSStyleTagWrapper(FormModelUtil.getAttribute((Element)node,"style")); //$NON-NLS-1$
				String whiteSpace = cssTag.getAttribute(WHITESPACE_STYLE_ATTR);
				if (NOWRAP_STYLE_VALUE.equalsIgnoreCase(whiteSpace)) {
					return Boolean.toString(true);
				}
				return null;
			}


			public void setValue(Object newExtraData, String newValue, DataChangeNotifier notifier)throws NodeException {
				Node node = getExtraData().getNode();
				CSSStyleTagWrapper cssTag = new CSSStyleTagWrapper(FormModelUtil.getAttribute((Element)node,"style")); //$NON-NLS-1$
				// Boolean.valueOf treats null, or any text other than "true" ignoring case, as
				// false, which takes the else branch.
				if (Boolean.valueOf(newValue)) {
					cssTag.setAttribute(WHITESPACE_STYLE_ATTR, NOWRAP_STYLE_VALUE);
				} else {
					// A false value passes null for white-space instead of nowrap.
					cssTag.setAttribute(WHITESPACE_STYLE_ATTR, null);
				}
				// The whole style string is rebuilt from the wrapper and written back, so the
				// other properties parsed from the old style are written along with the change.
				FormModelUtil.setAttribute((Element)node, "style", cssTag.getStyleValue()); //$NON-NLS-1$
			}

			public boolean shouldRecompute(Object newExtraData, Object oldExtraData, int kind, IMember changingMember, int index) {
				// Answers false to every recompute query, whatever member changed.
				return false;
			}
		};
		root.addComputedField(compute);
	}
	
	protected void createGroupBoxContents(Group group) {
		
		// The computed field has to be on the data node before the checkbox bound to
		// CELL_NOWRAP_ATTR is created below.
		initComputedFields(getDataNode());
		
		createLabel(ResourceHandler.getString("TableCellBasicsPanel.Cellhorizontalalignment"), null, getLabelToolTipText(CELL_ALIGN_ATTR)); //$NON-NLS-1$
		// Alignment uses plain combos bound directly to the align and valign attributes, unlike
		// the checkbox, which goes through the computed field.
		createCombo(CELL_ALIGN_ATTR, new StringLookup(new String[] {LEFT_VALUE, CENTER_VALUE, RIGHT_VALUE}, new String[] {LEFT_LABEL, CENTER_LABEL,
				RIGHT_LABEL}), createControlGDFill(1), true);

		createLabel(ResourceHandler.getString("TableCellBasicsPanel.Cellverticalalignment"), null, getLabelToolTipText(CELL_VALIGN_ATTR)); //$NON-NLS-1$
		createCombo(CELL_VALIGN_ATTR, new StringLookup(new String[] {TOP_VALUE, MIDDLE_VALUE, BOTTOM_VALUE}, new String[] {TOP_LABEL, MIDDLE_LABEL,
				BOTTOM_LABEL}), createControlGDFill(1), true);

		String defaultValue = Boolean.toString(true);
		// The checkbox reads its state from getValue and writes through setValue, and it is given
		// the string "true" as its default value.
		createDCCheckBox(CELL_NOWRAP_ATTR, defaultValue, null, ResourceHandler.getString("TableCellBasicsPanel.Nowrap"), createSpanGD(getNumGroupBoxColumns())); //$NON-NLS-1$
	}
	
}
