// Stand-in for the panel toolkit's data-bound SWT controls: a combo box offering the values of a lookup, bound to a
// member of its panel's data node; it stores the chosen value's code and shows its label.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.lookups.api.ILookup;

public class DCComboBox extends Combo {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			setValue(value);
		}
	};
	private ILookup lookup;
	private String firstLineTitle;

	public DCComboBox(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Modify, e -> binder.changed(getValue()));
	}

	/** The width of the combo, in characters. */
	public void setCols(int cols) {
		Object data = getLayoutData();
		if (data instanceof org.eclipse.swt.layout.GridData) ((org.eclipse.swt.layout.GridData) data).widthHint = DCUtils.charWidth(this) * cols;
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	/** A first line offering no value, shown under this title. */
	public void setFirstLineTitle(String title) {
		firstLineTitle = title;
		setLookup(lookup);
	}

	public void setLookup(ILookup lookup) {
		this.lookup = lookup;
		binder.own(() -> {
			removeAll();
			if (firstLineTitle != null) add(firstLineTitle);
			for (int i = 0; lookup != null && i < lookup.size(); i++) add(lookup.getLabel(i));
		});
		binder.refresh();
	}

	/**
	 * Shows the label of a code (a value that has none shows as itself, no value as the first line); the panel's own
	 * change, not written back.
	 */
	public void setValue(String value) {
		String label = value == null || lookup == null ? null : lookup.getLabelFromCode(value);
		String none = firstLineTitle != null ? firstLineTitle : ""; //$NON-NLS-1$
		binder.own(() -> setText(label != null ? label : value == null || value.isEmpty() ? none : value));
	}

	/** The code of the label shown; the first line's title and an empty text are no value. */
	public String getValue() {
		String text = getText();
		if (text.length() == 0 || text.equals(firstLineTitle)) return null;
		for (int i = 0; lookup != null && i < lookup.size(); i++) {
			if (lookup.getLabel(i).equals(text)) return lookup.getCode(i);
		}
		return text;
	}

	protected void checkSubclass() {}
}
