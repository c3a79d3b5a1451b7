// Stand-in for the panel toolkit's data-bound SWT controls: a column of a data-bound table, showing a member of each
// row's object (through its label provider when it has one); a cell of an editable column is edited in place.
package com.ibm.commons.swt.data.controls;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;

public class DCTableColumn extends TableColumn {
	private String attributeName;
	private ILabelProvider labelProvider;
	private PropertyEditor editor;
	private boolean editable;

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

	public void setPropertyEditor(PropertyEditor editor) {
		this.editor = editor;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Opens a row's cell for editing where the column is editable: a text, or the editor's choices where it has them
	 * (their labels shown, their codes written). Return or leaving the cell writes the column's member of the row's
	 * object; Escape leaves it as it was.
	 */
	void edit(DataNode node, TableItem item, int column) {
		if (!editable || attributeName == null || !(node.getMember(attributeName) instanceof IAttribute)) return;
		ILookup lookup = editor == null ? null : editor.getLookup();
		String value = DCTable.value(node, item.getData(), attributeName);
		String shown = value == null ? "" : lookup == null || lookup.getLabelFromCode(value) == null ? value : lookup.getLabelFromCode(value); //$NON-NLS-1$
		Control cell;
		if (lookup == null || lookup.size() == 0) {
			Text text = new Text(getParent(), SWT.NONE);
			text.setText(shown);
			cell = text;
		} else {
			CCombo choices = new CCombo(getParent(), SWT.NONE);
			for (int i = 0; i < lookup.size(); i++) choices.add(lookup.getLabel(i));
			choices.setText(shown);
			cell = choices;
		}
		int row = getParent().indexOf(item);
		TableEditor place = new TableEditor(getParent());
		place.grabHorizontal = true;
		place.setEditor(cell, item, column);
		boolean[] done = { false };
		Listener end = e -> {
			if (done[0] || e.type == SWT.Traverse && e.detail != SWT.TRAVERSE_ESCAPE) return;
			done[0] = true;
			String text = cell instanceof Text ? ((Text) cell).getText() : ((CCombo) cell).getText();
			for (int i = 0; lookup != null && i < lookup.size(); i++) {
				if (lookup.getLabel(i).equals(text)) text = lookup.getCode(i);
			}
			place.dispose();
			cell.dispose();
			try {
				if (e.type != SWT.Traverse) node.setValue(row, (IAttribute) node.getMember(attributeName), text, node.getDataChangeNotifier());
			} catch (NodeException x) {
				// the member stays as it was
			}
		};
		for (int type : new int[] { SWT.DefaultSelection, SWT.FocusOut, SWT.Traverse }) cell.addListener(type, end);
		cell.setFocus();
	}

	protected void checkSubclass() {}
}
