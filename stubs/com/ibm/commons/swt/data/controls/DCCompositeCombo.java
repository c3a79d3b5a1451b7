// Stand-in for the panel toolkit's data-bound SWT controls: a combo box offering the values of a lookup, bound to a
// member of its panel's data node; it stores the chosen value's code and shows its label.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.ibm.commons.iloader.node.lookups.api.ILookup;

public class DCCompositeCombo extends DCCompositeEditor {
	private final Combo combo;
	private ILookup lookup;
	private boolean firstBlankLine;

	public DCCompositeCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		combo = new Combo(this, style);
		combo.addListener(SWT.Modify, e -> binder.changed(getValue()));
	}

	public Control getEditorControl() {
		return combo;
	}

	public void setLookup(ILookup lookup) {
		this.lookup = lookup;
		combo.removeAll();
		if (firstBlankLine) combo.add(""); //$NON-NLS-1$
		for (int i = 0; lookup != null && i < lookup.size(); i++) combo.add(lookup.getLabel(i));
		binder.refresh();
	}

	/** The stand-in combo has no button opening a dialog. */
	public void setDialogButton(boolean dialogButton) {
	}

	public void setFirstBlankLine(boolean firstBlankLine) {
		this.firstBlankLine = firstBlankLine;
	}

	public void setDefaultValue(String value) {
		binder.defaultValue = value;
		binder.refresh();
	}

	void showValue(String value) {
		String label = value == null || lookup == null ? null : lookup.getLabelFromCode(value);
		combo.setText(label != null ? label : value == null ? "" : value); //$NON-NLS-1$
	}

	/** The code of the label shown; a typed text that is no label is its own code. */
	public String getValue() {
		String text = combo.getText();
		for (int i = 0; lookup != null && i < lookup.size(); i++) {
			if (lookup.getLabel(i).equals(text)) return lookup.getCode(i);
		}
		return text;
	}

	public String getComboText() {
		return combo.getText();
	}
}
