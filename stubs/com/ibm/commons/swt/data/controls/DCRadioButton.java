// Stand-in for the panel toolkit's data-bound SWT controls: a radio button bound to a member of its panel's data node;
// selected, it stores its value.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DCRadioButton extends Button {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			setSelection(value != null && value.equals(checkedValue));
		}
	};
	private String checkedValue;

	public DCRadioButton(Composite parent, int style) {
		super(parent, style | SWT.RADIO);
		addListener(SWT.Selection, e -> {
			if (getSelection()) binder.changed(checkedValue);
		});
	}

	/** The id names the control; the stand-in keeps none. */
	public DCRadioButton(Composite parent, int style, String id) {
		this(parent, style);
	}

	/** The id names the control; the stand-in keeps none. */
	public void setId(String id) {
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	public void setCheckedValue(String value) {
		checkedValue = value;
		binder.refresh();
	}

	public void setDefaultValue(boolean checked) {
		binder.defaultValue = checked ? checkedValue : null;
		binder.refresh();
	}

	protected void checkSubclass() {}
}
