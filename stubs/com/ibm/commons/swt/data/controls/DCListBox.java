// Stand-in for the panel toolkit's data-bound SWT controls: a list offering the values of a lookup, bound to a member of
// its panel's data node; it stores the code of the selected value.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.lookups.api.ILookup;

public class DCListBox extends List {
	private final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			deselectAll();
			for (int i = 0; lookup != null && i < lookup.size(); i++) {
				if (lookup.getCode(i).equals(value)) select(i);
			}
		}
	};
	private ILookup lookup;

	public DCListBox(Composite parent, int style, String id) {
		super(parent, style);
		addListener(SWT.Selection, e -> binder.changed(getValue()));
	}

	public void setLookup(ILookup lookup) {
		this.lookup = lookup;
		removeAll();
		for (int i = 0; i < lookup.size(); i++) add(lookup.getLabel(i));
		binder.refresh();
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	public DataNode getDataNode() {
		return binder.getDataNode();
	}

	/** The code of the selected value, null when none is selected. */
	public String getValue() {
		int i = getSelectionIndex();
		return i < 0 || lookup == null ? null : lookup.getCode(i);
	}

	protected void checkSubclass() {}
}
