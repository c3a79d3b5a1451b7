/*
 * Lists the routing conditions kept by EndpointManager in a three-column table (location,
 * preferred endpoint, alternate endpoint) and lets the user delete the selected one. A deletion
 * takes effect in EndpointManager at once, but it is saved only when the page's OK runs. _removed
 * carries that fact from the remove button to performOk. refreshPage rebuilds every row from
 * EndpointManager, so it can be called after any change to the conditions.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The client's call routing page: for each location the user defined, the device that is
 * preferred there and the alternate one; a condition can be removed.
 */
public class SametimeCallRoutingPreferencePage extends CallRoutingPreferencePage {
	private Table _table;
	/**
	 * Set once a condition is removed and cleared after saving, so an OK with no deletions writes
	 * nothing.
	 */
	private boolean _removed;

	protected Control createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		_table = new Table(c, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		_table.setHeaderVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		_table.setLayoutData(data);
		for (String title : new String[] { Messages.location, Messages.my_current_number, Messages.alternate }) {
			TableColumn column = new TableColumn(_table, SWT.LEFT);
			column.setText(title);
			column.setWidth(140);
		}
		Button remove = new Button(c, SWT.PUSH);
		remove.setText(Messages.remove_selected);
		remove.addListener(SWT.Selection, e -> {
			for (TableItem item : _table.getSelection()) {
				// Each row's data is its condition, set in refreshPage. The table allows a single
				// selection, so at most one condition goes per click.
				EndpointManager.removeCondition(((EndpointCondition) item.getData()).getKey());
				_removed = true;
			}
			// The table is rebuilt even when nothing was selected.
			refreshPage();
		});
		refreshPage();
		return c;
	}

	private static String endpointText(String key) {
		// A null key and a key with no known endpoint both show as an empty cell.
		EndpointDescriptor e = key == null ? null : EndpointManager.getEndpoint(key);
		return e == null ? "" : EndpointManager.getEndpointMenuText(e); //$NON-NLS-1$
	}

	public void refreshPage() {
		// This method is public, so it may run before createContents or after the page's controls
		// are disposed; in those cases there is nothing to fill.
		if (_table == null || _table.isDisposed()) {
			return;
		}
		// Old rows are cleared first so that rebuilding never shows a condition twice.
		_table.removeAll();
		for (EndpointCondition condition : EndpointManager.getConditions()) {
			TableItem item = new TableItem(_table, SWT.NONE);
			item.setData(condition);
			item.setText(new String[] { condition.getLocationName(), endpointText(condition.getPreferredEndpointKey()),
					endpointText(condition.getAlternateEndpointKey()) });
		}
	}

	public boolean performOk() {
		if (_removed) {
			EndpointManager.saveSettings();
			_removed = false;
		}
		return super.performOk();
	}
}
