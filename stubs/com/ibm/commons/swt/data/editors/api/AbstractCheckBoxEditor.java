// Stand-in for the panel toolkit's property editors: the editor of a data-bound check box.
package com.ibm.commons.swt.data.editors.api;

import org.eclipse.swt.widgets.Button;

public class AbstractCheckBoxEditor extends PropertyEditor {
	private final Button checkbox;

	public AbstractCheckBoxEditor(Button checkbox) {
		this.checkbox = checkbox;
	}

	public Button getCheckbox() {
		return checkbox;
	}
}
