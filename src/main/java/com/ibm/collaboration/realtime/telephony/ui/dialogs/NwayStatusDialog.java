/*
 * Lists the people who could not be called, using each entry's error message. If the valid list
 * has anyone in it, a second table names them as the people who will still be invited. Otherwise a
 * label says the call cannot be placed. Both lists are passed in at construction and only read
 * while the dialog area is built.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class NwayStatusDialog extends Dialog {

	/**
	 * Must not be null, because createDialogArea calls size() on it directly; the valid list may
	 * be null.
	 */
	private List<NwayPersonStatus>	_errorList	= null;
	private List<PersonInternal>	_validList	= null;

	public NwayStatusDialog(Shell parentShell, List<NwayPersonStatus> errorList, List<PersonInternal> peopleList) {
		super(parentShell);
		_errorList = errorList;
		_validList = peopleList;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.cannot_call_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// A plain composite is used instead of the parent's default dialog area, so the standard
		// dialog margins are not applied here.
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gridData = new GridData();
		gridData.horizontalIndent = 10;
		gridData.verticalIndent = 10;
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(gridData);
		label.setText(Messages.following_cannot_call_title);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 10;
		gridData.verticalIndent = 10;

		// Beyond five rows, the table height is capped at 80 pixels; with five or fewer rows the
		// table takes its natural height.
		if (_errorList.size() > 5) {
			gridData.heightHint = 80;
		}

		Table nwayCallErrorTable = new Table(container, SWT.BORDER);
		nwayCallErrorTable.setLayoutData(gridData);
		nwayCallErrorTable.setHeaderVisible(false);
		// With the header hidden, this single fixed 450-pixel column holds one line of text per
		// row.
		TableColumn column = new TableColumn(nwayCallErrorTable, SWT.LEFT);
		column.setWidth(450);

		for (int index = 0; index < _errorList.size(); index++) {
			NwayPersonStatus person = _errorList.get(index);
			TableItem item = new TableItem(nwayCallErrorTable, SWT.NONE);
			item.setText(person.errorMessage);
		}

		// A null or empty valid list both lead to the "cannot be placed" message below.
		if (_validList != null && _validList.size() > 0) {
			gridData = new GridData();
			gridData.horizontalIndent = 10;
			gridData.verticalIndent = 15;
			label = new Label(container, SWT.NONE);
			label.setLayoutData(gridData);
			label.setText(Messages.remaining_will_invite_title);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalIndent = 10;
			gridData.verticalIndent = 10;

			if (_validList.size() > 5) {
				gridData.heightHint = 80;
			}

			Table nwayCallValidTable = new Table(container, SWT.BORDER);
			nwayCallValidTable.setLayoutData(gridData);
			nwayCallValidTable.setHeaderVisible(false);
			column = new TableColumn(nwayCallValidTable, SWT.LEFT);
			column.setWidth(450);

			for (int index = 0; index < _validList.size(); index++) {
				PersonInternal person = _validList.get(index);
				TableItem item = new TableItem(nwayCallValidTable, SWT.NONE);
				// Each row shows the person's display name.
				item.setText(new String[] { person.getDisplayName() });
			}
		} else {
			gridData = new GridData();
			gridData.horizontalIndent = 10;
			gridData.verticalIndent = 10;
			label = new Label(container, SWT.NONE);
			label.setLayoutData(gridData);
			label.setText(Messages.cannot_be_placed);
		}
		// An empty label adds a blank row at the bottom, giving extra space above the button bar.
		label = new Label(container, SWT.NONE);
		label.setText(""); //$NON-NLS-1$
		return container;
	}

}
