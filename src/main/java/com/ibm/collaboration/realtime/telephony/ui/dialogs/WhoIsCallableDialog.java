/*
 * Tells the user which people a call cannot reach, one table row per entry in the error map, each
 * showing that error's message. Below it comes either a second table of display names for the
 * people who will still be invited, or a label saying the call cannot be placed. The constructor
 * stores both collections, and createDialogArea only reads them. Nothing is returned beyond the
 * standard dialog result.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class WhoIsCallableDialog extends Dialog {

	/**
	 * Keys are only used to look up their errors; each value must be non-null, because its
	 * getMessage fills the row.
	 */
	private Map<Person, CallValidationError> _errorsByPerson;
	private Set<Person> _validList;

	/**
	 * Requires an active workbench window for the parent shell. errorsByPerson must be non-null.
	 * validList may be null or empty, in which case the "cannot be placed" text is shown instead
	 * of the second table.
	 */
	public WhoIsCallableDialog(Map<Person, CallValidationError> errorsByPerson, Set<Person> validList) {
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		
		_errorsByPerson = errorsByPerson;
		_validList = validList;
	}

    protected void configureShell(Shell shell) {
      super.configureShell(shell);
      shell.setText(Messages.cannot_call_title);
   }

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE); 
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridData gd;
		
		gd = new GridData();
		gd.horizontalIndent = 10;
		gd.verticalIndent = 10;
		
		Label messageWidget = new Label(composite, SWT.NONE);
		messageWidget.setLayoutData(gd);
		messageWidget.setText(Messages.following_cannot_call_title);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 10;
		gd.verticalIndent = 10;
		// More than five errors caps the table at 80 pixels high so it scrolls. Example: six
		// entries get heightHint 80, while five keep the natural height.
		if(_errorsByPerson.size() > 5) gd.heightHint = 80;
		
		final Table table = new Table(composite, SWT.BORDER);
		table.setLayoutData(gd);
		table.setHeaderVisible(false);
		
		// Rows follow the map's key iteration order.
		for(Iterator<Person> iter = _errorsByPerson.keySet().iterator(); iter.hasNext();) {
			Person p = iter.next();		
			TableItem item = new TableItem(table, SWT.NONE);
			CallValidationError err = _errorsByPerson.get(p);
			item.setText(err.getMessage());
		}
		
		if(_validList != null && _validList.size() > 0) {
			gd = new GridData();
			gd.horizontalIndent = 10;
			gd.verticalIndent = 15;
			
			Label messageWidget1 = new Label(composite, SWT.NONE);
			messageWidget1.setLayoutData(gd);
			messageWidget1.setText(Messages.remaining_will_invite_title);
			
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalIndent = 10;
			gd.verticalIndent = 10;
			// The same five-row cap applies to the table of people still being invited.
			if(_validList.size() > 5) gd.heightHint = 80;
			
			final Table table2 = new Table(composite, SWT.BORDER);
			table2.setLayoutData(gd);
			
			for(Iterator<Person> iter = _validList.iterator(); iter.hasNext();) {
				Person p = iter.next();
				TableItem item = new TableItem(table2, SWT.NONE);
				item.setText(new String[] {p.getDisplayName()});
			}
			
			// Each row of the second table is measured as wide as the first table's client area,
			// and its horizontal scroll bar is hidden and disabled, so long names do not widen it.
			table2.addListener(SWT.MeasureItem, new Listener() {
				public void handleEvent(Event event) {
					int w = table.getClientArea().width; 

					event.width = w;
					table2.getHorizontalBar().setVisible(false);
					table2.getHorizontalBar().setEnabled(false);
				}
			});
			
			
		} else {
			gd = new GridData();
			gd.horizontalIndent = 10;
			gd.verticalIndent = 10;
			
			Label messageWidget1 = new Label(composite, SWT.NONE);
			messageWidget1.setLayoutData(gd);
			messageWidget1.setText(Messages.cannot_be_placed);
		}
		
		// The empty label takes one more grid row, leaving space below the last table or notice.
		Label messageWidget2 = new Label(composite, SWT.NONE);
		messageWidget2.setText("");
		
		return composite;
	}

}
