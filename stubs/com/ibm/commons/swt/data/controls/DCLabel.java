// Stand-in for the panel toolkit's data-bound SWT controls: a label showing a member of its panel's data node.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DCLabel extends Label {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			setText(value == null ? "" : value); //$NON-NLS-1$
		}
	};

	public DCLabel(Composite parent, int style) {
		super(parent, style);
	}

	/** The id names the control; the stand-in keeps none. */
	public DCLabel(Composite parent, int style, String id) {
		this(parent, style);
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	protected void checkSubclass() {}
}
