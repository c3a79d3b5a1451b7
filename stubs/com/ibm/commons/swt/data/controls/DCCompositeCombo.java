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
	private String firstLineTitle;

	/** The id names the control; the stand-in keeps none. */
	public DCCompositeCombo(Composite parent, int style, String id) {
		this(parent, style);
	}

	/** A combo that takes typed values too when editable. */
	public DCCompositeCombo(Composite parent, int style, boolean editable, String id) {
		this(parent, style | (editable ? SWT.DROP_DOWN : SWT.READ_ONLY));
	}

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
		binder.own(() -> {
			combo.removeAll();
			if (firstLineTitle != null) combo.add(firstLineTitle);
			else if (firstBlankLine) combo.add(""); //$NON-NLS-1$
			for (int i = 0; lookup != null && i < lookup.size(); i++) combo.add(lookup.getLabel(i));
		});
		binder.reshow();
	}

	/** Fills the combo's choices again (a viewer's content): the combo's own change, after which it shows its value. */
	public void refill(Runnable fill) {
		binder.own(fill);
		binder.reshow();
	}

	/** Told when the combo's own controls change; the stand-in's combo keeps the same ones. */
	public void addCompositeChildrenListener(com.ibm.commons.swt.controls.CompositeChildrenListener l) {
	}

	public void removeCompositeChildrenListener(com.ibm.commons.swt.controls.CompositeChildrenListener l) {
	}

	/** The width of the combo, in characters. */
	public void setCols(int cols) {
		Object data = getLayoutData();
		if (data instanceof org.eclipse.swt.layout.GridData) ((org.eclipse.swt.layout.GridData) data).widthHint = DCUtils.charWidth(combo) * cols;
	}

	/** The stand-in combo has no button for a computed value. */
	public void setHasCmptdAccessBtn(boolean button) {
	}

	/** The stand-in combo has no menu button. */
	public void setHasMenuButton(boolean menuButton) {
	}

	/** The stand-in combo has no button opening a dialog. */
	public void setDialogButton(boolean dialogButton) {
	}

	/** A first line offering no value, shown under this title. */
	public void setFirstLineTitle(String title) {
		firstLineTitle = title;
		setLookup(lookup);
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
		combo.setText(label != null ? label : value != null ? value : firstLineTitle != null ? firstLineTitle : ""); //$NON-NLS-1$
	}

	/** The code of the label shown; a typed text that is no label is its own code. */
	public String getValue() {
		String text = combo.getText();
		if (text.equals(firstLineTitle)) return null;
		for (int i = 0; lookup != null && i < lookup.size(); i++) {
			if (lookup.getLabel(i).equals(text)) return lookup.getCode(i);
		}
		return text;
	}

	public String getComboText() {
		return combo.getText();
	}
}
