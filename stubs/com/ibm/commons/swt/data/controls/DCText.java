// Stand-in for the panel toolkit's data-bound SWT controls: a text field bound to a member of its panel's data node.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.validators.IValidator;

public class DCText extends Text {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			setText(value == null ? "" : value); //$NON-NLS-1$
		}
	};
	public DCText(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Modify, e -> binder.changed(getText()));
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	public DataNode getDataNode() {
		return binder.getDataNode();
	}

	/** A typed value the validator refuses is not stored. */
	public void setValidator(IValidator validator) {
		binder.validator = validator;
	}

	public IValidator getValidator() {
		return binder.validator;
	}

	protected void checkSubclass() {}
}
