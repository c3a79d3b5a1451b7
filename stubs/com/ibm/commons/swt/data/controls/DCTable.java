// Stand-in for the panel toolkit's data-bound SWT controls: a table of the objects of its panel's data node, a row each,
// showing the members its columns name; the selected row is the node's current object.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

public class DCTable extends Table {
	private DataNode node;
	private boolean filling;

	public DCTable(Composite parent, int style) {
		super(parent, style | SWT.FULL_SELECTION);
		addListener(SWT.Selection, e -> {
			if (!filling && node != null && getSelectionIndex() >= 0) {
				try {
					node.setCurrentRow(getSelectionIndex(), null);
				} catch (NodeException x) {
					// the current row stays
				}
			}
		});
		// a click on a cell of an editable column opens it for editing, once the click has made its row the current one
		addListener(SWT.MouseUp, e -> getDisplay().asyncExec(() -> {
			TableItem item = isDisposed() ? null : getItem(new org.eclipse.swt.graphics.Point(e.x, e.y));
			for (int c = 0; item != null && node != null && c < getColumnCount(); c++) {
				if (item.getBounds(c).contains(e.x, e.y)) ((DCTableColumn) getColumn(c)).edit(node, item, c);
			}
		}));
		bind();
	}

	/** Binds to the node of the panel the table stands in. */
	private void bind() {
		node = DCUtils.findDataNode(getParent(), true);
		if (node == null) return;
		DataNodeAdapter listener = new DataNodeAdapter() {
			@Override
			public void onCurrentChanged(DataNode dataNode) {
				fill();
			}

			@Override
			public void onValueChanged(DataNode dataNode, int index, Object newValue, IAttribute attribute) {
				fill();
			}
		};
		node.addDataNodeListener(listener);
		addDisposeListener(e -> node.removeDataNodeListener(listener));
		fill();
	}

	/** Shows the node's objects again. */
	void fill() {
		if (isDisposed()) return;
		filling = true;
		try {
			removeAll();
			int rows = node.getDataProvider() == null ? 0 : node.getDataProvider().size();
			for (int r = 0; r < rows; r++) {
				TableItem item = new TableItem(this, SWT.NONE);
				Object o = node.getObject(r);
				item.setData(o);
				for (int c = 0; c < getColumnCount(); c++) item.setText(c, ((DCTableColumn) getColumn(c)).text(node, o));
			}
			if (node.getCurrentRow() < rows) setSelection(node.getCurrentRow());
		} finally {
			filling = false;
		}
	}

	/** The text of an object's member, through the node's loader. */
	static String value(DataNode node, Object o, String attribute) {
		IMember m = node.getClassDef() == null ? null : node.getClassDef().getMember(attribute);
		try {
			return m instanceof IAttribute ? node.getLoader().getValue(o, (IAttribute) m) : null;
		} catch (NodeException e) {
			return null;
		}
	}

	/** Table navigation keys; the stand-in's table moves with the platform's own. */
	public void setNavigation(boolean navigation) {
	}

	/** The height of the table, in rows. */
	public void setRows(int rows) {
		Object data = getLayoutData();
		if (data instanceof org.eclipse.swt.layout.GridData) ((org.eclipse.swt.layout.GridData) data).heightHint = getItemHeight() * rows;
	}

	protected void checkSubclass() {}
}
