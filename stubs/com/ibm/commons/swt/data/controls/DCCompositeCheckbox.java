// Stand-in for the panel toolkit's data-bound SWT controls: a check box bound to a member of its panel's data node,
// storing one value when checked and another when not.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.ibm.commons.swt.data.editors.api.AbstractCheckBoxEditor;

public class DCCompositeCheckbox extends DCCompositeEditor {
	private final Button button;
	private String checkedValue = "true"; //$NON-NLS-1$
	private String uncheckedValue;
	private boolean defaultChecked;

	public DCCompositeCheckbox(Composite parent, int style) {
		super(parent, SWT.NONE);
		button = new Button(this, SWT.CHECK | style);
		button.addListener(SWT.Selection, e -> binder.changed(getValue()));
	}

	public Control getEditorControl() {
		return button;
	}

	public AbstractCheckBoxEditor getEditor() {
		return new AbstractCheckBoxEditor(button);
	}

	public void setCheckedValue(String value) {
		checkedValue = value;
	}

	public void setUncheckedValue(String value) {
		uncheckedValue = value;
	}

	/** How a computed value shows; the stand-in has no script editor for it. */
	public void setScriptComputedMode(String mode) {
	}

	public void setDefaultValue(boolean checked) {
		defaultChecked = checked;
		binder.refresh();
	}

	void showValue(String value) {
		/* an object without the member shows the default */
		button.setSelection(value == null ? defaultChecked : value.equals(checkedValue));
	}

	public String getValue() {
		return button.getSelection() ? checkedValue : uncheckedValue;
	}
}
