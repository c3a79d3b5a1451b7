// Stand-in for the panel toolkit's data-bound SWT controls: a text field bound to a member of its panel's data node.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;

public class DCCompositeText extends DCCompositeEditor {
	private final Text text;

	public DCCompositeText(Composite parent, int style) {
		super(parent, SWT.NONE);
		text = new Text(this, style | SWT.BORDER);
		text.addListener(SWT.Modify, e -> binder.changed(text.getText()));
	}

	public Control getEditorControl() {
		return text;
	}

	void showValue(String value) {
		text.setText(value == null ? "" : value); //$NON-NLS-1$
	}

	public String getValue() {
		return text.getText();
	}

	/** The width of the field, in characters. */
	public void setCols(int cols) {
		int w = DCUtils.charWidth(text) * cols;
		Object data = getLayoutData();
		if (data instanceof org.eclipse.swt.layout.GridData) ((org.eclipse.swt.layout.GridData) data).widthHint = w;
	}

	/** A typed value the validator refuses is not stored. */
	public void setValidator(IValidator validator) {
		binder.validator = validator;
	}

	/** The height of the field, in lines. */
	public void setRows(int rows) {
		Object data = getLayoutData();
		if (data instanceof org.eclipse.swt.layout.GridData) ((org.eclipse.swt.layout.GridData) data).heightHint = text.getLineHeight() * rows;
	}

	/** The editor behind the field's dialog button, by name; the stand-in has no dialog button. */
	public void setPropertyEditorName(String name) {
	}

	/** The stand-in has no dialog to pick a value with. */
	public void callDialog() {
	}

	/** The stand-in has no menu button beside the field. */
	public void setHasMenuButton(boolean menuButton) {
	}

	/** The stand-in has no dialog button to open the editor. */
	public void setPropertyEditor(PropertyEditor editor) {
	}
}
