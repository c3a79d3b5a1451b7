// Stand-in for the panel toolkit's data-bound SWT controls: a check box bound to a member of its panel's data node,
// storing one value when checked and another when not.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DCCheckbox extends Button {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			/* an object without the member shows the default */
		setSelection(value == null ? defaultChecked : value.equals(checkedValue));
		}
	};
	private String checkedValue = "true"; //$NON-NLS-1$
	private String uncheckedValue;
	private boolean defaultChecked;

	public DCCheckbox(Composite parent, int style) {
		super(parent, (style & SWT.TOGGLE) != 0 ? style : style | SWT.CHECK);
		addListener(SWT.Selection, e -> binder.changed(getSelection() ? checkedValue : uncheckedValue));
	}

	/** The id names the control; the stand-in keeps none. */
	public void setId(String id) {
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	public void setCheckedValue(String value) {
		checkedValue = value;
	}

	public void setUncheckedValue(String value) {
		uncheckedValue = value;
	}

	public void setDefaultValue(boolean checked) {
		defaultChecked = checked;
		binder.refresh();
	}

	protected void checkSubclass() {}
}
