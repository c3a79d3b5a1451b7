/*
 * Builds a preference page with two list editors: one picks and orders the columns of the result
 * table, and one does the same for the attributes in the detail pane. Each editor reads its saved
 * list from a plugin property, which is a colon-joined string. It fills the right-hand list with
 * the saved names in order and the left-hand list with the remaining known names. Add, remove,
 * double-click and move actions set a per-editor changed flag. performOk then writes only the
 * changed lists back as a property, as plugin config and through the plugin's save call, and
 * refreshes an open detail pane. createTableColumnConfig has to run before createDetailConfig,
 * because the detail group's layout is attached below the column group.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * An Eclipse workbench preference page: the workbench calls createContents to build the controls
 * and performOk when the user accepts the changes.
 */
public class BluePagesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private Composite parentComp;
	private Group columnConfig;
	/**
	 * Left list of result-table column names that are not configured yet, filled from the plugin's
	 * column display names minus those already in current.
	 */
	private List available = null;
	/**
	 * Right list of configured result-table columns; its item order is exactly the order that
	 * performOk saves.
	 */
	private List current = null;
	private Button add = null;
	private Button remove = null;
	private Button up = null;
	private Button down = null;
	
	private Group detailPaneConfig;
	/**
	 * Left and right lists for the detail-pane editor, with the same roles as available and
	 * current have for the table editor.
	 */
	private List available2 = null;
	private List current2 = null;
	private Button add2 = null;
	private Button remove2 = null;
	private Button up2 = null;
	private Button down2 = null;
	
	/**
	 * Scratch layout data, reassigned with a fresh instance before each control's setLayoutData,
	 * so no two controls share one object.
	 */
	private GridData gd;
	private FormData fd;
	
	/**
	 * Changed flags, set by any add, remove or move in the matching editor; performOk writes a
	 * list only when its flag is set, then clears both flags.
	 */
	private boolean changedTable = false;
	private boolean changedDetails = false;
	
	/**
	 * Width hint in pixels for the Move Up and Move Down buttons; the arrow buttons use a hint of
	 * 40.
	 */
	private static final int COMP_WIDTH = 70;
	
	/**
	 * Page identifier equal to the fully qualified class name.
	 */
	public static final String PREF_PAGE_ID = BluePagesPreferencePage.class.getName();
	
	/**
	 * Constructor
	 */
	public BluePagesPreferencePage() {
		super();
	}

	/**
	 * Uses a FormLayout so that each group can be attached by percentage of the page and, for the
	 * detail group, relative to the column group.
	 */
	protected Control createContents(Composite parent) {
		parentComp = new Composite(parent,SWT.NONE);

		FormLayout layout = new FormLayout();
		parentComp.setLayout(layout);
		
		// Must come first: createDetailConfig attaches its group's top to columnConfig, which this
		// call creates.
		createTableColumnConfig(parentComp);		
		createDetailConfig(parentComp);
		
		return parentComp;
	}
	
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Writes back only the editors marked as changed. Each list is persisted three ways, as a
	 * colon-joined property, as plugin config and through the plugin's save method, and the two
	 * flags are then reset.
	 */
	public boolean performOk() {
		String[] nl;
		
		if (changedTable) {
			// Items come back in display order, so any reordering by Move Up or Move Down is what
			// gets saved.
			nl = current.getItems();
			
			// Joins the items with a colon only between entries, so ["Name","Phone"] becomes
			// "Name:Phone" and an empty list becomes an empty string; getColumnsFromConfig splits
			// on the same character.
			String s = "";
			for(int i=0;i<nl.length;i++) {
				s += nl[i];
				if (i<nl.length-1)
				 	s += ":";
			}
			
			// update the property
			BluePagesPlugin.getDefault().setProperty("resultColumns", s);
			
			// set in config
			BluePagesPlugin.getDefault().setResultColumns(nl);
			
			// save the column list
			BluePagesPlugin.getDefault().saveColumnList(nl);		
		}
		
		// Same join-and-persist sequence as the table block, but for the detail-pane list and the
		// detailFields property.
		if (changedDetails) {
			nl = current2.getItems();
			
			String s = "";
			for(int i=0;i<nl.length;i++) {
				s += nl[i];
				if (i<nl.length-1)
				 	s += ":";
			}
			
			// update the property
			BluePagesPlugin.getDefault().setProperty("detailFields", s);
			
			// set in config
			BluePagesPlugin.getDefault().setDetailList(nl);
			
			// save the detail list
			BluePagesPlugin.getDefault().saveDetailList(nl);
			
			// if the details are open, update immediately!
			if(BluePages.bpGUI.detailsOpen) {
				// Re-shows the record at the plugin's current index so the open detail pane picks
				// up the new field list at once; a null record skips the refresh.
				Object r = BluePagesPlugin.getDefault().getSavedRecord(BluePagesPlugin.getDefault().getCurrentIndex());
				if(r!=null) {
					BluePagesPlugin.getDefault().setDetailAndShow(r);
				}
			}
		}
		
		// Resetting here means a later OK with no further edits writes nothing.
		changedTable = false;
		changedDetails = false;
		
		return super.performOk();
	}
	
	/**
	 * Builds the result-table editor as a four-column group and wires its buttons and lists. The
	 * enabled state of every button is driven by the selection listeners of the two lists.
	 */
	private void createTableColumnConfig(Composite parent) {
		// Set of configured column names, used only to keep those names out of the available list.
		Set values = Collections.synchronizedSet(new HashSet());
		// A missing property yields the plugin's default columns, so the editor starts from the
		// defaults.
		String[] columns = getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty("resultColumns"));
		
		for(int i=0;i<columns.length;i++)
			values.add(columns[i]);
		
		columnConfig = new Group(parent, SWT.NONE);		

		GridLayout gl = new GridLayout();
		// Four grid cells, filled in creation order: available list, arrow buttons, current list,
		// reorder buttons.
		gl.numColumns = 4;
		gl.makeColumnsEqualWidth = false;
   		columnConfig.setLayout(gl);
   		
   		columnConfig.setText("Configure result table columns");
		
		// The group spans from the top of the page down to 40% of its height, and across 70% of
		// its width.
		fd = new FormData();  
		fd.top = new FormAttachment(0,0);
		fd.left = new FormAttachment(0,0);
		fd.bottom = new FormAttachment(40,0);
		fd.right = new FormAttachment(70,0);
		
		columnConfig.setLayoutData(fd);
		
		Composite left = new Composite(columnConfig,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginHeight = 0;
		gl.marginWidth = 10;
   		left.setLayout(gl);
   		gd = new GridData(GridData.FILL_BOTH);
   		left.setLayoutData(gd);
		
		Label l = new Label(left,SWT.NONE);
		l.setText("Available result table attributes:");
		
		available = new List(left,SWT.V_SCROLL|SWT.BORDER|SWT.MULTI);
		for(int i=0;i<BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES.length;i++) {
			if(!values.contains(BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES[i])) {
				available.add(BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES[i]);
			}
		}
		// Double-click does the same work as the add button.
		available.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// add item(s) and remove them from left hand list
				if (available.getSelectionCount() > 0) {
					changedTable = true;
					String[] selected = available.getSelection();
					for (int i=0;i<selected.length;i++) {
						// The index is taken before removal, so the item that slides into the
						// vacated slot becomes selected; repeated actions then walk down the list.
						int idx = available.indexOf(selected[i]);					
						available.remove(selected[i]);
						available.setSelection(idx);					
						current.add(selected[i]);
					}
				}
			}
		});
		gd = new GridData(GridData.FILL_BOTH);
   		available.setLayoutData(gd);		
   		
   		// handle the disabling of the add and remove buttons
		available.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				current.deselectAll();
				add.setEnabled(true);
				remove.setEnabled(false);
			}
		});
		
		Composite middle = new Composite(columnConfig,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
   		middle.setLayout(gl);
   		// Centres the arrow buttons vertically between the two lists.
   		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.GRAB_VERTICAL);
   		middle.setLayoutData(gd);
		
		add = new Button(middle,SWT.NONE);
		add.setText("  >  ");
		add.setToolTipText("Add to current result attributes list");
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// add item(s) and remove them from left hand list
				if(available.getSelectionCount()>0) {
					changedTable = true;
					String[] selected = available.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = available.indexOf(selected[i]);
						available.remove(selected[i]);
						available.setSelection(idx);
						current.add(selected[i]);
					}
				}
			}			
		});
		gd = new GridData();
		gd.widthHint = 40;
		add.setLayoutData(gd);
		// Starts disabled; only the list selection listeners turn it on.
		add.setEnabled(false);		
		
		remove = new Button(middle,SWT.NONE);
		remove.setText("  <  ");
		remove.setToolTipText("Remove from current result attributes list");
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// remove item(s) and add them to left hand list
				if(current.getSelectionCount()>0) {
					changedTable = true;
					String[] selected = current.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = current.indexOf(selected[i]);
						current.remove(selected[i]);
						current.setSelection(idx);
						available.add(selected[i]);						
					}
				}
			}			
		});
		gd = new GridData();
		gd.widthHint = 40;
		remove.setLayoutData(gd);
		remove.setEnabled(false);
		
		Composite right = new Composite(columnConfig,SWT.NONE);		
		gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
   		right.setLayout(gl);
   		gd = new GridData(GridData.FILL_BOTH);
   		right.setLayoutData(gd);
		
		l = new Label(right,SWT.NONE);
		l.setText("Current result table attributes:");
		
		// Filled in configured order, so the saved order shows up unchanged.
		current = new List(right,SWT.V_SCROLL|SWT.BORDER|SWT.MULTI);
		for(int i=0;i<columns.length;i++)
			current.add(columns[i]);
		gd = new GridData(GridData.FILL_BOTH);
   		current.setLayoutData(gd);
   		
   		// handle the disabling of the move up and move down buttons
		current.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (current.isSelected(0)) { // cannot move the first
					available.deselectAll();	
					add.setEnabled(false);				
					remove.setEnabled(false);	
					
					up.setEnabled(false);				
					down.setEnabled(false);
				}
				else {
					available.deselectAll();	
					add.setEnabled(false);
					remove.setEnabled(true);
					
					if(current.isSelected(1)) // this is 1 because the 0'th index can't move
						up.setEnabled(false);
					else
						up.setEnabled(true);
					
					if(current.isSelected(current.getItemCount()-1))
						down.setEnabled(false);
					else
						down.setEnabled(true);
				}
			}
		});
   		
   		current.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// remove item(s) and add them to left hand list
				// the first item in this right hand list can
				// not be removed in the same way
				if (current.getSelectionCount() > 0 && current.getSelectionIndex()!=0) {
					changedTable = true;
					String[] selected = current.getSelection();
					for (int i=0;i<selected.length;i++) {
						int idx = current.indexOf(selected[i]);					
						current.remove(selected[i]);
						current.setSelection(idx);					
						available.add(selected[i]);
					}
				}
			}
		});
   		
   		// Fourth grid cell holding the reorder buttons.
   		Composite reorderButtons = new Composite(columnConfig,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
   		reorderButtons.setLayout(gl);
   		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.GRAB_VERTICAL);
   		reorderButtons.setLayoutData(gd);
   		
   		up = new Button(reorderButtons,SWT.NONE);
		up.setText("  Move Up  ");
		up.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// change position of item(s) in the current which aren't at the top
				if(current.getSelectionCount()>0) {
					changedTable = true;
					String[] selected = current.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = current.indexOf(selected[i]);
						current.remove(selected[i]);
						current.add(selected[i], idx-1);
						current.setSelection(idx-1);
						
						// handle the 0'th item
						if(current.isSelected(0) || current.isSelected(1)) // this is 1 because the 0'th index can't move
							up.setEnabled(false);
						else
							up.setEnabled(true);
						
						if(current.isSelected(current.getItemCount()-1))
							down.setEnabled(false);
						else
							down.setEnabled(true);
					}
				}
			}
		});   		
		gd = new GridData();
		gd.widthHint = BluePagesPreferencePage.COMP_WIDTH;
		up.setLayoutData(gd);
		up.setEnabled(false);
		
   		down = new Button(reorderButtons,SWT.NONE);
		down.setText(" Move Down ");
		down.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// change position of item(s) in the current which aren't at the bottom
				if(current.getSelectionCount()>0) {
					changedTable = true;
					String[] selected = current.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = current.indexOf(selected[i]);
						// Stops the whole loop once an item is already last, so any remaining
						// selected items are left where they are.
						if (idx >= current.getItemCount()-1)
							break;
						current.remove(selected[i]);
						current.add(selected[i],idx+1);
						current.setSelection(idx+1);
						
						if(current.isSelected(current.getItemCount()-1))
							down.setEnabled(false);
						else
							down.setEnabled(true);
						
						// handle the 0'th item configurations
						if(current.isSelected(0) || current.isSelected(1)) // this is 1 because the 0'th index can't move
							up.setEnabled(false);
						else
							up.setEnabled(true);
					}
				}
			}
		});
		gd = new GridData();
		gd.widthHint = BluePagesPreferencePage.COMP_WIDTH;
		down.setLayoutData(gd);
		down.setEnabled(false);
	}
	
	/**
	 * Builds the detail-pane editor with the same four-cell pattern as the table editor. Here the
	 * first item may be removed and moved down, and up is blocked only at index 0.
	 */
	private void createDetailConfig(Composite parent) {
		Set values = Collections.synchronizedSet(new HashSet());
		// A missing property yields the plugin's default detail fields.
		String[] details = getDetailsFromConfig(BluePagesPlugin.getDefault().getProperty("detailFields"));
		
		for(int i=0;i<details.length;i++) {
			values.add(details[i]);
		}		
		
		detailPaneConfig = new Group(parent, SWT.NONE);		

		GridLayout gl = new GridLayout();
		gl.numColumns = 4;
		gl.makeColumnsEqualWidth = false;
   		detailPaneConfig.setLayout(gl);
   		detailPaneConfig.setText("Configure attributes displayed in detail pane");
		
		// The top sits 10 pixels below the column group, and the bottom sits at 80% of the page
		// height plus 10 pixels.
		fd = new FormData();  
		fd.top = new FormAttachment(columnConfig,10);
		fd.left = new FormAttachment(0,0);
		fd.bottom = new FormAttachment(80,10);
		fd.right = new FormAttachment(70,0);
		
		detailPaneConfig.setLayoutData(fd);
		
		Composite left = new Composite(detailPaneConfig,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginHeight = 0;
		gl.marginWidth = 10;
   		left.setLayout(gl);
   		gd = new GridData(GridData.FILL_BOTH);
   		left.setLayoutData(gd);
		
		Label l = new Label(left,SWT.NONE);
		l.setText("Available detail attributes:");
		
		available2 = new List(left,SWT.V_SCROLL|SWT.BORDER|SWT.MULTI);
		for(int i=0;i<BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES.length;i++) {
			if(!values.contains(BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES[i])) {
				available2.add(BluePagesPlugin.getDefault().DETAIL_PANE_FIELD_NAMES[i]);
			}
		}
		available2.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// add item(s) and remove them from left hand list
				if (available2.getSelectionCount() > 0) {
					changedDetails = true;
					String[] selected = available2.getSelection();
					for (int i=0;i<selected.length;i++) {
						int idx = available2.indexOf(selected[i]);					
						available2.remove(selected[i]);
						available2.setSelection(idx);					
						current2.add(selected[i]);
					}
				}
			}
		});
		gd = new GridData(GridData.FILL_BOTH);
   		available2.setLayoutData(gd);		
   		
   		// handle the disabling of the add and remove buttons
		available2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				current2.deselectAll();
				add2.setEnabled(true);
				remove2.setEnabled(false);
			}
		});
		
		Composite middle2 = new Composite(detailPaneConfig,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
   		middle2.setLayout(gl);
   		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.GRAB_VERTICAL);
   		middle2.setLayoutData(gd);
		
		add2 = new Button(middle2,SWT.NONE);
		add2.setText("  >  ");
		add2.setToolTipText("Add to current detail attributes list");
		add2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// add item(s) and remove them from left hand list
				if(available2.getSelectionCount()>0) {
					changedDetails = true;
					String[] selected = available2.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = available2.indexOf(selected[i]);
						available2.remove(selected[i]);
						available2.setSelection(idx);
						current2.add(selected[i]);
					}
				}
			}			
		});
		gd = new GridData();
		gd.widthHint = 40;
		add2.setLayoutData(gd);
		add2.setEnabled(false);		
		
		remove2 = new Button(middle2,SWT.NONE);
		remove2.setText("  <  ");
		remove2.setToolTipText("Remove from current detail attributes list");
		remove2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// remove item(s) and add them to left hand list
				if(current2.getSelectionCount()>0) {
					changedDetails = true;
					String[] selected = current2.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = current2.indexOf(selected[i]);
						current2.remove(selected[i]);
						current2.setSelection(idx);
						available2.add(selected[i]);						
					}
				}
			}			
		});
		gd = new GridData();
		gd.widthHint = 40;
		remove2.setLayoutData(gd);
		remove2.setEnabled(false);
		
		Composite right2 = new Composite(detailPaneConfig,SWT.NONE);		
		gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
   		right2.setLayout(gl);
   		gd = new GridData(GridData.FILL_BOTH);
   		right2.setLayoutData(gd);
		
		l = new Label(right2,SWT.NONE);
		l.setText("Current detail attributes:");
		
		current2 = new List(right2,SWT.V_SCROLL|SWT.BORDER|SWT.MULTI);
		for(int i=0;i<details.length;i++)
			current2.add(details[i]);
		gd = new GridData(GridData.FILL_BOTH);
   		current2.setLayoutData(gd);
   		
   		// handle the disabling of the move up and move down buttons
		current2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// When index 0 is selected, both arrow buttons are enabled and the left selection
				// is kept, up is disabled, and down is enabled only if there is more than one
				// item.
				if (current2.getSelectionIndex()==0) { // special handling of the first item
					add2.setEnabled(true);		
					remove2.setEnabled(true);		
					
					up2.setEnabled(false);		
					down2.setEnabled(current2.getItemCount()>1);
				}
				else {
					available2.deselectAll();	
					add2.setEnabled(false);
					remove2.setEnabled(true);		
					
					up2.setEnabled(true);				
					if(current2.isSelected(current2.getItemCount()-1))
						down2.setEnabled(false);
					else
						down2.setEnabled(true);
				}
			}
		});
   		
   		// Unlike the table editor, this has no index-0 guard, so any selected item, the first
   		// included, goes back to the available list.
   		current2.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// remove item(s) and add them to left hand list
				if (current2.getSelectionCount() > 0) {
					changedDetails = true;
					String[] selected = current2.getSelection();
					for (int i=0;i<selected.length;i++) {
						int idx = current2.indexOf(selected[i]);					
						current2.remove(selected[i]);
						current2.setSelection(idx);					
						available2.add(selected[i]);
					}
				}
			}
		});
   		
   		Composite reorderButtons2 = new Composite(detailPaneConfig,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
   		reorderButtons2.setLayout(gl);
   		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.GRAB_VERTICAL);
   		reorderButtons2.setLayoutData(gd);
   		
   		up2 = new Button(reorderButtons2,SWT.NONE);
		up2.setText(" Move Up  ");
		up2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// change position of item(s) in the current which aren't at the top
				if(current2.getSelectionCount()>0) {
					changedDetails = true;
					String[] selected = current2.getSelection();
					for(int i=0;i<selected.length;i++) {
						int idx = current2.indexOf(selected[i]);
						current2.remove(selected[i]);
						// Moves each selected item one slot higher; afterwards up2 is disabled
						// only when the moved item lands at index 0.
						current2.add(selected[i], idx-1);
						current2.setSelection(idx-1);
						
						// handle the 0'th item
						if(current2.isSelected(0))
							up2.setEnabled(false);
						else
							up2.setEnabled(true);
						
						if(current2.isSelected(current2.getItemCount()-1))
							down2.setEnabled(false);
						else
							down2.setEnabled(true);
					}
				}
			}
		});   		
		gd = new GridData();
		gd.widthHint = BluePagesPreferencePage.COMP_WIDTH;
		up2.setLayoutData(gd);
		up2.setEnabled(false);
		
   		down2 = new Button(reorderButtons2,SWT.NONE);
		down2.setText(" Move Down ");
		down2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// change position of item(s) in the current which aren't at the bottom
				if(current2.getSelectionCount()>0) {
					String[] selected = current2.getSelection();
					for(int i=0;i<selected.length;i++) {
						// The flag is set inside the loop before the last-position check, so any
						// non-empty selection marks the details as changed even when nothing
						// moves.
						changedDetails = true;
						int idx = current2.indexOf(selected[i]);
						if (idx >= current2.getItemCount()-1)
							break;
						current2.remove(selected[i]);
						current2.add(selected[i],idx+1);
						current2.setSelection(idx+1);
						
						if(current2.isSelected(current2.getItemCount()-1))
							down2.setEnabled(false);
						else
							down2.setEnabled(true);
						
						if(current2.isSelected(0))
							up2.setEnabled(false);
						else
							up2.setEnabled(true);
					}
				}
			}
		});
		gd = new GridData();
		gd.widthHint = BluePagesPreferencePage.COMP_WIDTH;
		down2.setLayoutData(gd);
		down2.setEnabled(false);
	}
	
	/**
	 * Splits a colon-joined property into column names, or returns the plugin's DEFAULT_COLUMNS
	 * array itself when the property is null.
	 */
	protected String[] getColumnsFromConfig(String configuredColumns) {
		StringTokenizer st;
		String[] columnNames;
		int idx;
		
		if(configuredColumns==null)
			return BluePagesPlugin.getDefault().DEFAULT_COLUMNS;
		else {
			// StringTokenizer skips empty tokens, so "Name::Phone" yields two names and an empty
			// string yields an empty array; countTokens sizes the array to exactly the tokens the
			// loop fills.
			st = new StringTokenizer(configuredColumns,":");
			columnNames = new String[st.countTokens()];
			idx = 0;
			
			while(st.hasMoreTokens()) {
				columnNames[idx++] = st.nextToken(); 
			}
			
			return columnNames;
		}
	}
	
	/**
	 * Same parsing as getColumnsFromConfig, falling back to DEFAULT_DETAILS when the property is
	 * null.
	 */
	protected String[] getDetailsFromConfig(String configuredDetails) {
		StringTokenizer st;
		String[] detailNames;
		int idx;
		
		if(configuredDetails==null)
			return BluePagesPlugin.getDefault().DEFAULT_DETAILS;
		else {
			st = new StringTokenizer(configuredDetails,":");
			detailNames = new String[st.countTokens()];
			idx = 0;
			
			while(st.hasMoreTokens()) {
				detailNames[idx++] = st.nextToken(); 
			}
			
			return detailNames;
		}
	}
}
