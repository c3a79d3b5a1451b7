/*
 * Builds and opens a small SWT window where the user picks which attributes appear in the detail
 * pane and in what order. Attributes not in use go in the "available" list and the chosen ones in
 * the "current" list. The user moves items between the lists with the arrow buttons or a
 * double-click, and reorders the current list with Up and Down. OK joins the current items with
 * colons into the "detailFields" plugin property and passes the same array to the plugin's
 * detail-list setters. The listeners all work through the shared widget fields, which OK and
 * Cancel clear after disposing the shell.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class DetailPaneConfigWindow {
	
	/**
	 * The window shell stays null until the first show and is set back to null by OK or Cancel.
	 * The listeners below read these widget fields, so each one refers to whichever widgets the
	 * latest build created.
	 */
	Shell detailPaneConfig = null;
	List available = null;
	List current = null;
	Button add = null;
	Button remove = null;
	Button up = null;
	Button down = null;
	/**
	 * Owner of the window; it also supplies the window's icon.
	 */
	Shell parent = null;
	
	/**
	 * Constructor for Detail Pane Configuration
	 * @param parent Parent Shell
	 */
	public DetailPaneConfigWindow(Shell parent) {
		this.parent = parent;
	}
	
	/**
	 * Opens Detail Pane Configuration window
	 */
	public void showDetailPaneConfigWindow() {
		// An open window is brought forward instead of being built again. A shell closed with the
		// title-bar button is disposed but not null, so the isDisposed check makes the next call
		// rebuild it.
		if (detailPaneConfig != null && !detailPaneConfig.isDisposed()) {
			detailPaneConfig.open();
			return;
		}
		
		/* Get detail pane preferences */
		Set currentSet = Collections.synchronizedSet(new HashSet());
		// An unset property yields the plugin defaults (see getDetailsFromConfig).
		String[] details = getDetailsFromConfig(BluePagesPlugin.getDefault().getProperty("detailFields"));
		for (int i=0; i<details.length; i++) {
			currentSet.add(details[i]);
		}
		
		/* Initialize GUI elements */
		detailPaneConfig = new Shell(parent, SWT.BORDER | SWT.TITLE | SWT.CLOSE);
		detailPaneConfig.setImage(parent.getImage());
		detailPaneConfig.setText("Detail Pane Configuration");
		GridLayout layout = new GridLayout();
		// The four columns hold the available list, the add/remove buttons, the current list and
		// the up/down buttons. The description and action rows span all four.
		layout.numColumns = 4; layout.makeColumnsEqualWidth = false;
		detailPaneConfig.setLayout(layout);
		detailPaneConfig.setSize(400,300);
		
		/* Initialize description field */
		Label description = new Label(detailPaneConfig, SWT.NONE);
		description.setText("Select the attributes that you would like to appear in the detail pane window.\n\n");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		description.setLayoutData(gridData);
		
		/* Insert GUI elements for available attributes */
		Composite left = new Composite(detailPaneConfig, SWT.NONE);
		layout = new GridLayout(); layout.numColumns = 1; layout.marginHeight = 0; layout.marginWidth = 10;
		left.setLayout(layout);
		left.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label header = new Label(left, SWT.NONE);
		header.setText("Available attributes:");
		
		available = new List(left, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		
		/* Load available attributes into list */
		for (int i=0; i<BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES.length; i++) {
			if (!currentSet.contains(BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES[i])) {
				available.add(BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES[i]);
			}
		}
			
		/* Add attribute to current attribute list on double click */
		available.addMouseListener(new MouseAdapter() {
			// Same move as the ">" button: the selected items are appended to the end of the
			// current list.
			public void mouseDoubleClick(MouseEvent e) {
				if (available.getSelectionCount() > 0) {
					String[] selected = available.getSelection();
					for (int i=0; i<selected.length; i++) {
						// Reselecting the removed item's old index selects the item that slid up
						// into its place. For example, removing index 2 of five items selects the
						// new item at 2. SWT ignores the call when the index is past the end.
						int originalPosition = available.indexOf(selected[i]);
							available.remove(selected[i]);
							available.setSelection(originalPosition);
							current.add(selected[i]);
					}
				}
			}
		});
		
		gridData = new GridData(GridData.FILL_BOTH);
		available.setLayoutData(gridData);
			
			/* Updates buttons to reflect current state */
		available.addSelectionListener(new SelectionAdapter() {
			// Clearing the other list's selection means at most one list has a selection, which
			// decides whether add or remove is enabled.
			public void widgetSelected(SelectionEvent e) {
				current.deselectAll();
				add.setEnabled(true);
				remove.setEnabled(false);
			}
		});
									
		/* Insert GUI elements for buttons */
		Composite middle = new Composite(detailPaneConfig, SWT.NONE);
		layout = new GridLayout(); layout.numColumns = 1;
		middle.setLayout(layout);
		middle.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
			
		add = new Button(middle, SWT.NONE);
		add.setText("  >  ");
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (available.getSelectionCount() > 0) {
					String[] selected = available.getSelection();
					for (int i=0; i<selected.length; i++) {
						int originalPosition = available.indexOf(selected[i]);
						available.remove(selected[i]);
						available.setSelection(originalPosition);
						current.add(selected[i]);
					}
				}
			}
		});
		// A fixed width hint gives the two arrow buttons the same width.
		gridData = new GridData(); gridData.widthHint = 40;
		// Starts disabled until a selection listener enables it.
		add.setLayoutData(gridData); add.setEnabled(false);
			
		remove = new Button(middle, SWT.NONE);
		remove.setText("  <  ");
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionCount() > 0) {
					String[] selected = current.getSelection();
					for (int i=0; i<selected.length; i++) {
						int originalPosition = current.indexOf(selected[i]);
						current.remove(selected[i]);
						current.setSelection(originalPosition);
						available.add(selected[i]);
					}
				}
			}
		});
		gridData = new GridData(); gridData.widthHint = 40;
		remove.setLayoutData(gridData); remove.setEnabled(false);
			
		/* Insert GUI elements for current attributes */
		Composite right = new Composite(detailPaneConfig, SWT.NONE);
		layout = new GridLayout(); layout.numColumns = 1; layout.marginHeight = 0; layout.marginWidth = 0;
		right.setLayout(layout);
		right.setLayoutData(new GridData(GridData.FILL_BOTH));
			
		header = new Label(right, SWT.NONE);
		header.setText("Current attributes:");
			
		current = new List(right, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		
		/* Initialize list with current attributes */
		for (int i=0; i<details.length; i++) {
			current.add(details[i]);
		}
		
		gridData = new GridData(GridData.FILL_BOTH);
		current.setLayoutData(gridData);
			
		/* Update current and available attribute lists */
		current.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex gives the first selected index, so Up is disabled while the
				// top item is selected.
				if (current.getSelectionIndex() == 0) {
					add.setEnabled(true);
					remove.setEnabled(true);
					up.setEnabled(false);
					// Down is disabled whenever the last item is part of the selection, because it
					// has nowhere to move.
					if (current.isSelected(current.getItemCount()-1)) {
						down.setEnabled(false);
					} else {
						down.setEnabled(true);
					}
				} else {
					available.deselectAll();
					add.setEnabled(false);
					remove.setEnabled(true);
					up.setEnabled(true);
					if (current.isSelected(current.getItemCount()-1)) {
						down.setEnabled(false);
					} else {
						down.setEnabled(true);
					}
				}
			}
		});
			
		/* Remove attribute from current attribute list and add to available attribute list on double click */
		current.addMouseListener(new MouseAdapter() {
			// Mirror of the available list's double-click: the selected items go back to the end
			// of the available list.
			public void mouseDoubleClick(MouseEvent e) {
				if (current.getSelectionCount() > 0) {
					String[] selected = current.getSelection();
					for (int i=0; i<selected.length; i++) {
						int originalPosition = current.indexOf(selected[i]);
						current.remove(selected[i]);
						current.setSelection(originalPosition);
						available.add(selected[i]);
					}
				}
			}
		});
		
		/* Insert GUI elements for buttons */
		Composite order = new Composite(detailPaneConfig, SWT.NONE);
		layout = new GridLayout(); layout.numColumns = 1;
		order.setLayout(layout);
		order.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
		
		up = new Button(order, SWT.NONE);
		up.setText("  Up  ");
		up.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionCount() > 0) {
					String[] selected = current.getSelection();
					for (int i=0; i<selected.length; i++) {
						// The selection array was captured before the loop, so each item is still
						// found by value after earlier moves. With [a,b,c] and c selected, c is
						// removed from index 2 and reinserted at 1, giving [a,c,b] with index 1
						// selected.
						int originalPosition = current.indexOf(selected[i]);
						current.remove(selected[i]);
						current.add(selected[i], originalPosition-1);
						current.setSelection(originalPosition-1);
						// setSelection replaced the whole selection with the moved item, so these
						// checks look only at that item.
						if (current.isSelected(0)) {
							up.setEnabled(false);
						} else {
							up.setEnabled(true);
						}
						if (current.isSelected(current.getItemCount()-1)) {
							down.setEnabled(false);
						} else {
							down.setEnabled(true);
						}
					}
				}
			}
		});
		gridData = new GridData(); gridData.widthHint = 40;
		up.setLayoutData(gridData); up.setEnabled(false);
		
		down = new Button(order, SWT.NONE);
		down.setText(" Down ");
		down.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.getSelectionCount() > 0) {
					String[] selected = current.getSelection();
					for (int i=0; i<selected.length; i++) {
						int originalPosition = current.indexOf(selected[i]);
						// An item already at the bottom is skipped and Down is disabled.
						if (originalPosition >= current.getItemCount()-1) {
							down.setEnabled(false);
							continue;
						}
						current.remove(selected[i]);
						// Moving the item below makes it swap with its lower neighbour. The last
						// item is skipped above, so the insert index stays within the item count.
						current.add(selected[i], originalPosition+1);
						// With [a,b,c] and a selected, a moves from index 0 to 1, giving [b,a,c]
						// with index 1 selected, so both Up and Down end up enabled.
						current.setSelection(originalPosition+1);
						if (current.isSelected(current.getItemCount()-1)) {
							down.setEnabled(false);
						} else {
							down.setEnabled(true);
						}
						if (current.isSelected(0)) {
							up.setEnabled(false);
						} else {
							up.setEnabled(true);
						}
					}
				}
			}
		});
		gridData = new GridData(); gridData.widthHint = 40;
		down.setLayoutData(gridData); down.setEnabled(false);
			
		/* Insert GUI elements for actions (OK and Cancel) */
		Composite action = new Composite(detailPaneConfig, SWT.NONE);
		action.setLayout(new RowLayout());
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.GRAB_HORIZONTAL);
		gridData.horizontalSpan = 4;
		action.setLayoutData(gridData);
		
		Button okButton = new Button(action, SWT.NONE);
		okButton.setText("   OK   ");
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String[] items = current.getItems();
				// Builds the same colon-separated form that getDetailsFromConfig parses, for
				// example "a:b:c", with no trailing colon.
				String list = "";
				for (int i=0; i<items.length; i++) {
					list = list + items[i];
					if (i < items.length-1) {
						list = list + ":";
					}
				}
				BluePagesPlugin.getDefault().setProperty("detailFields", list);
				// The property, the plugin's in-memory list and the saved list all get the same
				// items in the order shown.
				BluePagesPlugin.getDefault().setDetailList(items);
				BluePagesPlugin.getDefault().saveDetailList(items);
				// Clearing the fields after dispose makes the next showDetailPaneConfigWindow call
				// build a new window.
				detailPaneConfig.dispose();
				detailPaneConfig = null;
				available = null;
				current = null;
				add = null;
				remove = null;
				up = null;
				down = null;
			}
		});
		
		Button cancelButton = new Button(action, SWT.NONE);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Throws away any changes; the property and the plugin lists keep their previous
				// values.
				detailPaneConfig.dispose();
				detailPaneConfig = null;
				available = null;
				current = null;
				add = null;
				remove = null;
				up = null;
				down = null;
			}
		});
			
		/* Display detail pane configuration */			
		detailPaneConfig.pack();
		detailPaneConfig.open();
	}
	
	/**
	 * Parses detail fields from string
	 * @param details Colon separated string of detail fields
	 * @return Array of detail fields
	 */
	protected String[] getDetailsFromConfig(String details) {
		// StringTokenizer drops empty tokens, so "a::b" gives ["a","b"], and the array length
		// comes from countTokens before any tokens are read.
		if (details != null) {
			StringTokenizer st = new StringTokenizer(details, ":");
			String[] detailsArray = new String[st.countTokens()];
			int currentIndex = 0;
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				detailsArray[currentIndex] = key;
				currentIndex++;
			}
			return detailsArray;
		}
		else {
			// A missing property returns the plugin's DEFAULT_DETAILS array itself.
			return BluePagesPlugin.getDefault().DEFAULT_DETAILS;
		}
	}
	
	/**
	 * Returns a string array containing the keys of the input properties object
	 * @param properties Properties object which keys are extracted
	 * @return String array of keys
	 */
	protected String[] getColumnsFromProperties (Hashtable properties) {
		// Hashtable enumeration order is unspecified, so the column order is not the insertion
		// order. Each key is cast to String, and a non-String key throws ClassCastException.
		if (properties != null) {
			Enumeration e = properties.keys();
			String[] columnArray = new String[properties.size()];
			int currentIndex = 0;
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				columnArray[currentIndex] = key;
				currentIndex++;
			}
			return columnArray;
		}
		else {
			// A null table returns the plugin's DEFAULT_COLUMNS array itself.
			return BluePagesPlugin.getDefault().DEFAULT_COLUMNS;
		}
	}

}
