// Stand-in for the panel toolkit's data-bound SWT controls: a tree combo bound to a member of its panel's data node; it
// shows the member's value, and what is typed or chosen in it goes to the member.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.controls.CTreeCombo;

public class DCTreeComboBox extends CTreeCombo {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			DCTreeComboBox.super.setText(value);
		}
	};

	/** The id names the control; the stand-in keeps none. */
	public DCTreeComboBox(Composite parent, int style, String id) {
		super(parent, style);
		addModifyListener(e -> binder.changed(getText()));
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	public DataNode getDataNode() {
		return binder.getDataNode();
	}

	/** Shows a text: the panel's own change, not written back. */
	public void setText(String text) {
		binder.own(() -> super.setText(text));
	}

	/** Shows a text, as the panel's own change; the stand-in's tree has no element to select for it. */
	public void setText(String text, boolean select) {
		setText(text);
	}

	public void setValue(String value) {
		setText(value);
	}
}
