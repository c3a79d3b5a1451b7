// Stand-in for the panel toolkit's data-bound SWT controls: a table editor; its rows come from a populator, which the
// stand-in doesn't run, so it shows and stores no value.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class DCCompositeTable extends DCCompositeEditor {
	private final Table table;

	public DCCompositeTable(Composite parent, int style, Object populator, String id) {
		super(parent, 0);
		table = new Table(this, style);
	}

	public Control getEditorControl() {
		return table;
	}

	void showValue(String value) {
	}

	public String getValue() {
		return null;
	}
}
