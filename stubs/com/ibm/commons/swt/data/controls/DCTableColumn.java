// Stand-in for the panel toolkit's data-bound SWT controls: a column of a data-bound table, showing a member of each
// row's object (through its label provider when it has one). The stand-in edits no cell in place.
package com.ibm.commons.swt.data.controls;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.TableColumn;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;

public class DCTableColumn extends TableColumn {
	private String attributeName;
	private ILabelProvider labelProvider;

	public DCTableColumn(DCTable table, int style) {
		super(table, style);
		setWidth(120);
	}

	/** The id names the column; the stand-in keeps none. */
	public DCTableColumn(DCTable table, int style, String id) {
		this(table, style);
	}

	public void setAttributeName(String name) {
		attributeName = name;
	}

	public void setLabelProvider(ILabelProvider provider) {
		labelProvider = provider;
	}

	String text(DataNode node, Object o) {
		String t = labelProvider != null ? labelProvider.getText(o) : attributeName == null ? null : DCTable.value(node, o, attributeName);
		return t == null ? "" : t; //$NON-NLS-1$
	}

	/** The width's unit and amount (in characters for the stand-in). */
	public void setWidthUnit(int unit) {
	}

	public void setColWidth(int width) {
		setWidth(width * 8);
	}

	/** The stand-in edits no cell in place. */
	public void setPropertyEditor(PropertyEditor editor) {
	}

	public void setEditable(boolean editable) {
	}

	protected void checkSubclass() {}
}
