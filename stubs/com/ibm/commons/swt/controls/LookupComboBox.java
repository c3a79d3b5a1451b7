// Stand-in for the panel toolkit's SWT helpers: a combo box offering the labels of a lookup (after a blank first line,
// unless told otherwise); it shows the label of the value set and gives back the code of the label chosen, or, where
// labels are editable, the text typed.
package com.ibm.commons.swt.controls;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;

public class LookupComboBox extends org.eclipse.swt.widgets.Combo {
	private StringLookup lookup;
	private boolean editableLabels;
	private boolean firstBlankLine = true;

	/** The id names the control; the stand-in keeps none. */
	public LookupComboBox(org.eclipse.swt.widgets.Composite parent, int style, String id) {
		super(parent, style);
	}

	/** Whether a text that is no label of the lookup is taken as a value. */
	public void setEditableLabels(boolean editableLabels) {
		this.editableLabels = editableLabels;
	}

	public void setFirstBlankLine(boolean firstBlankLine) {
		this.firstBlankLine = firstBlankLine;
	}

	public void setLookup(StringLookup lookup) {
		this.lookup = lookup;
		removeAll();
		if (firstBlankLine) add(""); //$NON-NLS-1$
		for (int i = 0; i < lookup.size(); i++) add(lookup.getLabel(i));
	}

	/** The code of the label shown; a text that is no label is its own value where labels are editable, else none. */
	public String getValue() {
		String text = getText();
		for (int i = 0; lookup != null && i < lookup.size(); i++) {
			if (lookup.getLabel(i).equals(text)) return lookup.getCode(i);
		}
		return editableLabels || text.length() == 0 ? text : null;
	}

	/** Shows the label of a code (a value that is no code shows as itself). */
	public void setValue(Object value) {
		String code = value == null ? "" : value.toString(); //$NON-NLS-1$
		String label = lookup == null ? null : lookup.getLabelFromCode(code);
		setText(label != null ? label : code);
	}

	protected void checkSubclass() {}
}
