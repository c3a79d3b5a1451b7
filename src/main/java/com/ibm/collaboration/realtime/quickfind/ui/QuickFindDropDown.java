/*
 * Shows results in a borderless, always-on-top shell under the widget, with one QuickFindDropItem
 * per table row. show rebuilds the rows for each search. A left click, Enter or a double click
 * hands the selected row's result to the widget's selected method. A right click runs that
 * result's right-click action.
 */
package com.ibm.collaboration.realtime.quickfind.ui;

import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * The list of results under a quick find field: a click chooses one, a right click runs the
 * result's menu.
 */
public class QuickFindDropDown {

	private final QuickFindWidget widget;
	private final Shell shell;
	private final Table table;
	/**
	 * Parallel to the table rows: each item adds its row when created, in order, after removeAll,
	 * so a selection index also indexes this list.
	 */
	private final List<QuickFindDropItem> items = new ArrayList<QuickFindDropItem>();

	public QuickFindDropDown(QuickFindWidget widget) {
		this.widget = widget;
		shell = new Shell(widget.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		shell.setLayout(new FillLayout());
		table = new Table(shell, SWT.SINGLE | SWT.V_SCROLL);
		table.addListener(SWT.DefaultSelection, e -> choose());
		table.addListener(SWT.MouseUp, e -> {
			if (e.button == 1) {
				choose();
			}
		});
		table.addListener(SWT.MenuDetect, e -> {
			QuickFindDropItem item = selectedItem();
			if (item != null) {
				item.getResult().performRightClickAction(widget, new Point(e.x, e.y));
			}
		});
	}

	public QuickFindWidget getWidget() {
		return widget;
	}

	public Table getTable() {
		return table;
	}

	boolean isDisposed() {
		return shell.isDisposed();
	}

	void show(List<QuickFindResult> results) {
		table.removeAll();
		items.clear();
		for (QuickFindResult r : results) {
			items.add(new QuickFindDropItem(this, r));
		}
		// No results hides the drop-down, which is how clearing the field closes it.
		if (items.isEmpty()) {
			shell.setVisible(false);
			return;
		}
		Rectangle b = widget.getBounds();
		Point at = widget.getParent().toDisplay(b.x, b.y + b.height);
		// The bounds are relative to the widget's parent, so they are converted to display
		// coordinates. The shell is at least 200 wide and at most eight rows high, plus 4: three
		// rows of 20 pixels give 64, and twelve give 164 and scroll.
		shell.setBounds(at.x, at.y, Math.max(b.width, 200), Math.min(items.size(), 8) * table.getItemHeight() + 4);
		shell.setVisible(true);
	}

	private QuickFindDropItem selectedItem() {
		int i = table.getSelectionIndex();
		return i < 0 ? null : items.get(i);
	}

	private void choose() {
		QuickFindDropItem item = selectedItem();
		if (item != null) {
			// Hidden before the widget handles the result.
			shell.setVisible(false);
			widget.selected(item.getResult());
		}
	}
}
