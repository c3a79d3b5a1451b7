/*
 * Builds an SWT search panel for a people directory. It has a field chooser, a text combo that
 * autocompletes from previously saved searches, and a tool bar whose drop-down Search item runs
 * one of the available result actions. Enter and the Search item both pick a result action, store
 * it in the shared action field and pass the chosen field label and trimmed text to that action. A
 * lazily built Advanced Search shell holds a stack of condition lines inside the conditions
 * composite. Those lines are turned into an LDAP filter string, run through BluePages.search, or
 * saved to and reloaded from numbered plugin properties.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.IBluepagesSearch;
import com.ibm.collaboration.realtime.directory.bluepages.util.SearchAssist;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class BluePagesSearchPane {
	private Combo filterCombo = null;
	private Combo forText = null;
	private ToolItem ti_search = null;
	private ToolItem ti_advanced = null;
	/**
	 * Trimmed text of the most recent search started from the quick search; focusText hands it to
	 * the plugin when reloading saved searches.
	 */
	private String lastSearch = ""; //$NON-NLS-1$

	/**
	 * Result action chosen by the most recent search path (Enter, Search item, drop-down menu or
	 * advanced Search); read back through getAction.
	 */
	private SearchAction action;
	private static final Logger logger = Logger.getLogger(BluePagesSearchPane.class.getPackage().getName());
	/**
	 * Labels for the field chooser; the Search item listener compares the selected label against
	 * these exact strings, so renaming one here needs the matching branch renamed too.
	 */
	private static String[] searchTermDisplay = {
		"Name", "Notes Mail", "Internet Address", //$NON-NLS-1$
		"User ID", "Job Responsibility", "Tie Line", "External Phone", "Serial Number" }; //$NON-NLS-1$

	/**
	 * Group holding the quick search row; attached to its parent with a FormData inset of 4 pixels
	 * on top, left and right, so the parent must use a FormLayout.
	 */
	protected Group search = null;
	/**
	 * Set when the advanced shell is opened and cleared only by that shell's Close button.
	 */
	private boolean advancedSearchOpen = false;

	private ToolBar toolBar = null;

	/**
	 * Lays out the field chooser and text combo in a two-column grid, then a tool bar spanning
	 * both columns with the Advanced and Search items. All searching is wired through listeners
	 * here.
	 */
	public BluePagesSearchPane(Composite parent) {
		// Result action sets are read once and captured by the listeners below; index 1 is used as
		// the fallback when the host cannot be reached.
		List resultActionSets = SearchAction.getSearchActionSets();
		search = new Group(parent, SWT.NONE);
		search.setText("Search For"); //$NON-NLS-1$
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		search.setLayout(gridLayout);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 4);
		data.left = new FormAttachment(0, 4);
		data.right = new FormAttachment(100, -4);
		search.setLayoutData(data);
		// Read-only, so its text is always one of the searchTermDisplay labels; "Name" is the
		// initial choice.
		filterCombo = new Combo(search, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		filterCombo.setItems(searchTermDisplay);
		filterCombo.setText("Name"); //$NON-NLS-1$
		forText = new Combo(search, SWT.BORDER);
		GridData gdata = new GridData();
		gdata.grabExcessHorizontalSpace = true;
		gdata.horizontalAlignment = GridData.FILL;
		forText.setLayoutData(gdata);
		// Picking an entry from the text combo's drop-down enables the Search item when the picked
		// text is non-empty.
		forText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (forText.getText().length() > 0) {
					ti_search.setEnabled(true);
				}
			}
		});
		forText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// enter runs the search
				if (e.character == SWT.CR || e.character == SWT.LF) {

					// Blank or whitespace-only input is ignored, so no cursor change, save or
					// search happens.
					if (forText.getText().trim().length() == 0)
						return;
					BluePages.bpGUI.setCursor(SWT.CURSOR_WAIT);

					// save the search
					BluePagesPlugin.getDefault().saveSearch("", forText.getText().trim()); //$NON-NLS-1$

					// Stored before the action runs so getLastSearch reflects this query even if
					// the action reads it.
					lastSearch = forText.getText().trim();

					// With the host unreachable and at least two action sets, the second set is
					// used; otherwise the default results action. With a single set, the default
					// is used even when the host is down.
					SearchAction action = null;
					// pick a result action and run the query
					if (!BluePages.isHostReachable() && resultActionSets.size() > 1)
						action = (SearchAction)resultActionSets.get(1);
					else
						action = SearchAction.getDefaultResultsAction();

					// Records the chosen action before running it so getAction returns the one now
					// in progress.
					setAction(action);

					// execute the default search
					runResultsAction(action);

				} // delete key does not make combo box empty
				else	if (e.character == SWT.DEL || e.character == SWT.BS)											
					forText.clearSelection();											
				else {

					// Reached for keys other than Enter, Delete and Backspace; those two only
					// clear the selection and skip autocompletion, so removing a character does
					// not immediately complete it again. Other keys enable Search on non-empty
					// text and try to complete it.
					if (forText.getText().length() > 0) {
						ti_search.setEnabled(true);

						checkForPreviousSearches(forText.getText());

					} else {
						ti_search.setEnabled(false);
					}
				}
			}
		});

		// run query actions
		toolBar = new ToolBar(search, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT);
		// Spans both grid columns and aligns to the end, placing the tool items at the right under
		// the text row.
		GridData gdata2 = new GridData();
		gdata2.grabExcessHorizontalSpace = true;
		gdata2.horizontalAlignment = GridData.END;
		gdata2.horizontalSpan = 2;
		toolBar.setLayoutData(gdata2);

		// advanced options
		ti_advanced = new ToolItem(toolBar, SWT.PUSH);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		ti_advanced.setText("Advanced..."); //$NON-NLS-1$
		ti_advanced.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showAdvancedSearchOptions();
			}
		});
		ti_advanced.setEnabled(true);

		// The drop-down Search item and its result-action menu exist only when at least one action
		// set is available.
		if (resultActionSets.size() > 0) {
			ti_search = new ToolItem(toolBar, SWT.DROP_DOWN);
			Menu resultActionMenu = createResultsActionMenu(resultActionSets);
			// The menu is kept as the item's data so the arrow click can fetch and show it.
			ti_search.setData(resultActionMenu);
		}

		if (ti_search != null) {
			ti_search.setImage(BluePagesGUI.PERSON);
			ti_search.setText("Search"); //$NON-NLS-1$
			ti_search.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {

					// The item's label doubles as its mode: while it reads "Search" a click starts
					// a query, any other label makes the click cancel.
					if (ti_search.getText().compareTo("Search") == 0) //$NON-NLS-1$
					{
						String tempType = filterCombo.getText();
						String tempFor = forText.getText().trim();

						// don't process invalid input
						if (tempFor.length() == 0)
							return;

						// save the search
						BluePagesPlugin.getDefault().saveSearch("", tempFor); //$NON-NLS-1$

						// Maps the chosen field label to a directory filter string. For example
						// "Internet Address" with "jsmi" gives "(mail=jsmi*)", matching values
						// that begin with the text. "Name" and "Notes Mail" delegate to
						// SearchAssist helpers.
						String filter = ""; //$NON-NLS-1$
						if (tempType.compareTo("Name") == 0) //$NON-NLS-1$
						{
							// allow full name search
							filter = SearchAssist.getNameFilter(tempFor);

						} else if (tempType.compareTo("Internet Address") == 0) //$NON-NLS-1$
						{
							filter = "(mail=" + tempFor + "*)"; // anchor left //$NON-NLS-1$ //$NON-NLS-2$
						} else if (tempType.compareTo("Notes Mail") == 0) //$NON-NLS-1$
						{
							filter = "(notesemail=" //$NON-NLS-1$
							+ SearchAssist.getNotesString(tempFor) + ")"; //$NON-NLS-1$

						} else if (tempType.compareTo("User ID") == 0) //$NON-NLS-1$
						{
							filter = "(uid=" + tempFor + "*)"; // anchor left //$NON-NLS-1$ //$NON-NLS-2$
						} else if (tempType.compareTo("Job Responsibility") == 0) //$NON-NLS-1$
						{
							filter = "(jobresponsibilities=" + tempFor + "*)"; // anchor left //$NON-NLS-1$ //$NON-NLS-2$
						} else if (tempType.compareTo("Tie Line") == 0) //$NON-NLS-1$
						{
							filter = "(tieline=" + tempFor + "*)"; // anchor left //$NON-NLS-1$ //$NON-NLS-2$
						} else if (tempType.compareTo("Serial Number") == 0) //$NON-NLS-1$
						{
							filter = "(uid=" + tempFor + "*)"; // anchor left //$NON-NLS-1$ //$NON-NLS-2$
						} else if (tempType.compareTo("External Phone") == 0) //$NON-NLS-1$
						{
							filter = "(telephonenumber=" + tempFor + "*)"; // anchor left //$NON-NLS-1$ //$NON-NLS-2$
						}

						// save what was searched for
						lastSearch = tempFor;

						// present the action set
						Menu mm = (Menu)ti_search.getData();

						// A click on the drop-down arrow only shows the action menu just below the
						// item; a choice from that menu then runs the search through
						// createResultsActionMenu's listener.
						if (e.detail == SWT.ARROW) {
							Point mp =
								new Point(
									ti_search.getBounds().x,
									ti_search.getBounds().y
										+ (ti_search.getBounds().height)
										+ 1);
							// Item bounds are relative to the tool bar, while menu locations are
							// in display coordinates, so the point is mapped before positioning.
							mp = Display.getCurrent().map(toolBar, null, mp);
							mm.setLocation(mp);
							mm.setVisible(true);
						} else {
							// override action set - do default
							SearchAction action = null;

							// pick a result action and run the query
							if (!BluePages.isHostReachable() && resultActionSets.size() > 1)
								action = (SearchAction)resultActionSets.get(1);
							else
								action = SearchAction.getDefaultResultsAction();

							setAction(action);

							// execute the default search
							BluePages.bpGUI.setCursor(SWT.CURSOR_WAIT);
							runResultsAction(action);
						}
					} else // cancel an in-flight lookup
					{
						// Asks cancelSearch to locate the lookup thread, then restores the item's
						// label so the next click searches again.
						cancelSearch();
						ti_search.setText("Search"); //$NON-NLS-1$
					}
				}
			});
		}
	}
	/**
	 * @param txt
	 */
	public void checkForPreviousSearches(final String txt) {
		// Autocompletes the text combo from the plugin's saved searches. An entry qualifies when
		// it starts with the typed text, ignoring case, without being equal to it.
		Object[] previous = BluePagesPlugin.getDefault().getPreviousSearches();
		if (previous != null) {
			for (int i = 0; i < previous.length; ++i) {
				final String previous2 = ((String) previous[i]);
				// For example typed "smi" and saved "Smith" qualify; "smi" saved exactly does not,
				// so an exact match is never replaced.
				if (previous2.toLowerCase().startsWith(txt.toLowerCase()) && !previous2.equalsIgnoreCase(txt)) {
					// Posted with asyncExec so the change lands after the current key event
					// finishes. Each match posts its own update, so with several matches the later
					// ones overwrite earlier ones. The selection covers only the completed tail,
					// e.g. (3, 5) for "smi" to "Smith", so further typing replaces it.
					forText.getDisplay().asyncExec(
						new Runnable() {
							public void run() {
								forText.setText(previous2);
								forText.setSelection(new Point(txt.length(), previous2.length()));
							}
						});
				}
			}
		}
	}
	
	/**
	 * @return the last search
	 */
	protected String getLastSearch() {
		return lastSearch;
	}

	public void focusText() {
		// Reloads saved searches into the combo through the plugin, then selects all its text so
		// typing replaces it, and forces keyboard focus.
		BluePagesPlugin.getDefault().loadSavedSearches(lastSearch, forText);
		forText.setSelection(new Point(0, forText.getText().length()));
		forText.forceFocus();
	}

	private Menu createResultsActionMenu(List actionSets) {

		// One menu item per action set, in list order, attached to the tool bar's shell so it can
		// pop up below the Search item.
		Menu menu = new Menu(toolBar.getShell(), SWT.NONE);

		for (Iterator it = actionSets.iterator(); it.hasNext();) {
			final SearchAction rAction = (SearchAction) it.next();
			MenuItem mItem = rAction.getMenuItem(menu, SWT.NONE);
			// An item is clickable only when its action reports an initialised database; the
			// action is also stored as item data.
			mItem.setEnabled(rAction.getAction().isDbInit());
			mItem.setData(rAction);
			mItem.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {

					setAction(rAction);

					// cursor
					BluePages.bpGUI.setCursor(SWT.CURSOR_WAIT);

					// execute the selected search
					runResultsAction(rAction);
				}
			});
		}

		return menu;
	}
	private void runResultsAction(final SearchAction rAction) {
		// Does nothing for a null or disabled action. Otherwise the action receives the field
		// label and trimmed text, not the filter string built in the Search item listener.
		if (rAction == null || !rAction.isEnabled())
			return;

		final IBluepagesSearch action = rAction.getAction();

		if (action != null) {
			action.searchBluepages(filterCombo.getText(), forText.getText().trim());
		}
		return;
	}

	/**
	 * Attribute labels for the advanced condition lines. This array, attrNames and attrExample are
	 * parallel: the attribute combo's selection index picks the same position in all three, so
	 * they must keep the same length and order.
	 */
	private final String[] attrs = {
		"Full Name", //$NON-NLS-1$
		"Last Name", //$NON-NLS-1$
		"First Name", //$NON-NLS-1$
		"Notes Mail",//$NON-NLS-1$
		"Internet Email", //$NON-NLS-1$
		"Job Responsibility", //$NON-NLS-1$
		"Tie Line", //$NON-NLS-1$
		"External Phone", //$NON-NLS-1$
		"Directory", //$NON-NLS-1$
		"Serial Number", //$NON-NLS-1$
		"Department", //$NON-NLS-1$
		"Country Code", //$NON-NLS-1$
		"Work Location", //$NON-NLS-1$
		"Building Name" }; //$NON-NLS-1$

	/**
	 * Directory attribute names written into the generated filter, by the same index as attrs;
	 * e.g. index 1 "Last Name" becomes "sn".
	 */
	private final String[] attrNames = {
		"cn", //$NON-NLS-1$
		"sn", //$NON-NLS-1$
		"givenname", //$NON-NLS-1$
		"notesemail", //$NON-NLS-1$
		"mail", //$NON-NLS-1$
		"jobresponsibilities", //$NON-NLS-1$
		"tieline", //$NON-NLS-1$
		"telephonenumber", //$NON-NLS-1$
		"directoryalias", //$NON-NLS-1$
		"ibmserialnumber", //$NON-NLS-1$
		"dept", //$NON-NLS-1$
		"employeecountrycode", //$NON-NLS-1$
		"workloc", //$NON-NLS-1$
		"buildingname" }; //$NON-NLS-1$

	/**
	 * Tooltip examples shown for the selected attribute, by the same index as attrs.
	 */
	private final String[] attrExample = {
			"Jane Smith", //$NON-NLS-1$
			"Smith", //$NON-NLS-1$
			"Jane", //$NON-NLS-1$
			"Jane Smith/Somewhere/IBM", //$NON-NLS-1$
			"myemail@mail.example", //$NON-NLS-1$
			"project management", //$NON-NLS-1$
			"555-1212", //$NON-NLS-1$
			"800-555-1212", //$NON-NLS-1$
			"NEAREA", //$NON-NLS-1$ 
			"123456", //$NON-NLS-1$
			"GDRA", //$NON-NLS-1$ 
			"897", //$NON-NLS-1$ 
			"SBR", //$NON-NLS-1$
			"SBYB" }; //$NON-NLS-1$

	/**
	 * Condition labels; their order must match the switch cases in getFilterFromWidgets (0 ALL, 1
	 * ANY, 2 IS, 3 STARTS WITH).
	 */
	private final String[] conds = {
		"contains ALL of", //$NON-NLS-1$
		"contains ANY of", //$NON-NLS-1$
		"is", //$NON-NLS-1$
		"starts with" }; //$NON-NLS-1$

	Composite comp2 = null;
	ScrolledComposite scomp2 = null;
	Shell options = null;
	Shell addtext = null;
	public void cancelSearch() {
		// Climbs from the parent of the current thread's group up to the root group, so the search
		// below covers every thread in the runtime.
		ThreadGroup th = Thread.currentThread().getThreadGroup().getParent();
		while (th.getParent() != null) {
			th = th.getParent();
		}
		// Looks for the thread named "Lookup Thread".
		find("Lookup Thread", th, 0); //$NON-NLS-1$
	}
	public static Thread find(String name, ThreadGroup group, int indent) {
		// Depth-first search for the first thread with the exact given name. Arrays are sized at
		// twice the reported counts because activeCount and activeGroupCount are only estimates
		// and enumerate silently drops entries that do not fit. Enumeration is non-recursive, so
		// subgroups are visited explicitly below.
		Thread[] threads = new Thread[group.activeCount() * 2];
		int count = group.enumerate(threads, false);
		for (int i = 0; i < count; i++) {
			Thread t = threads[i];
			if (t.getName().compareTo(name) == 0) {
				return t;
			}
		}

		// Only when no thread in this group matches are its direct subgroups searched, each by a
		// recursive call.
		ThreadGroup[] groups = new ThreadGroup[group.activeGroupCount() * 2];
		count = group.enumerate(groups, false);

		//Enumerate each group.
		for (int i = 0; i < count; i++) {
			// The first non-null result ends the search; indent is only passed down and otherwise
			// unused.
			Thread found = find(name, groups[i], indent + 1);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Composite conditions = null;

	public void showAdvancedSearchOptions() {
		// The advanced shell is built once and then reused; every way of closing it hides it
		// instead of disposing it, so its condition lines persist between openings.
		if (options == null) {

			options =
				new Shell(
					BluePagesPlugin.getDefault().getWorkbench().getDisplay(),
						SWT.SHELL_TRIM);

			options.setText("Advanced Search"); //$NON-NLS-1$

			// menubar
			Menu menubar = new Menu(options, SWT.BAR);
			MenuItem fileItem = new MenuItem(menubar, SWT.CASCADE);
			fileItem.setText("File"); //$NON-NLS-1$

			Menu filemenu = new Menu(fileItem);
			MenuItem load = new MenuItem(filemenu, SWT.CASCADE);
			load.setText("Load filter..."); //$NON-NLS-1$
			load.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					loadSavedFilters();
				}
			});
			MenuItem save = new MenuItem(filemenu, SWT.CASCADE);
			save.setText("Save filter..."); //$NON-NLS-1$
			save.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					saveFilter();
				}
			});
			fileItem.setMenu(filemenu);
			MenuItem sep = new MenuItem(filemenu, SWT.SEPARATOR);
			MenuItem close = new MenuItem(filemenu, SWT.CASCADE);
			close.setText("Close"); //$NON-NLS-1$
			close.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Hides the shell but leaves advancedSearchOpen set, unlike the Close button.
					options.setVisible(false);
				}
			});
			options.setMenuBar(menubar);

			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			options.setLayout(layout);
			Label l = new Label(options, SWT.WRAP);
			l.setText(
				"Create your search criteria. To add another condition, click the 'Add a condition' button. \n"
					+ "To edit each condition, click the 'Edit' button. Delete a condition using the 'Delete' button."); //$NON-NLS-1$
			l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button addcond = new Button(options, SWT.PUSH);
			addcond.setText("Add a condition"); //$NON-NLS-1$
			addcond.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addNewConditionLine();
				}
			});

			//
			// conditions pane

			conditions = new Composite(options, SWT.NONE);
			// Holds only ConditionLine children: getFilterFromWidgets, setAdvancedSearchOptions
			// and the and/or listener cast every child to ConditionLine.
			GridLayout layout2 = new GridLayout();
			layout2.numColumns = 1;
			conditions.setLayout(layout2);
			GridData g2 = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
			conditions.setLayoutData(g2);

			// add the first condition line
			addNewConditionLine();

			//
			// Search/Close
			Label group = new Label(options, SWT.SEPARATOR | SWT.HORIZONTAL);
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Composite ccomp = new Composite(options, SWT.NONE);
			ccomp.setLayout(new RowLayout());
			ccomp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			Button search = new Button(ccomp, SWT.PUSH);

			// search now...
			search.setText("Search"); //$NON-NLS-1$
			search.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					// Null means no condition lines exist, in which case nothing runs; otherwise
					// element 0 is the full LDAP filter passed to BluePages.search, with the
					// default results action recorded first.
					String[] advancedSearch = getFilterFromWidgets();
					if (advancedSearch != null) {
						SearchAction action = SearchAction.getDefaultResultsAction();
						setAction(action);
						BluePages.search(advancedSearch[0]);
					}
				}
			});

			Button cancel = new Button(ccomp, SWT.PUSH);
			cancel.setText("Close"); //$NON-NLS-1$
			cancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					options.setVisible(false);
					advancedSearchOpen = false;
				}
			});

			// Cancels the window-manager close so the shell and its contents survive; the shell is
			// only hidden.
			options.addShellListener(new ShellAdapter() {
				public void shellClosed(ShellEvent e) {
					// don't really close - just hide
					e.doit = false;
					options.setVisible(false);
				}
			});

			options.pack();
		}
		// Runs on every call, so repeated calls reopen the same hidden shell.
		options.open();
		advancedSearchOpen = true;
	}

	public void addNewConditionLine() {

		// Adds a blank condition line at the bottom and repacks the shell to fit it; requires
		// showAdvancedSearchOptions to have created conditions and options first.
		ConditionLine cond = new ConditionLine(conditions, SWT.NONE);

		options.pack();
	}

	public void addNewConditionLine(int l1select, int l2select, int l3select, String l4text) {

		ConditionLine cond = new ConditionLine(conditions, SWT.NONE);
		// Same, then applies saved selection indexes and text; used when loading a saved filter.
		cond.setValues(l1select, l2select, l3select, l4text);
		options.pack();
	}

	/**
	 * One condition row. Its children are created in a fixed order: and/or combo, attribute combo,
	 * condition combo, text box, Edit button, Delete button. setValues and getFilterFromWidgets
	 * read children 0 to 3 by position, so that order must not change. The super call has already
	 * added the row to its parent, so a parent child count of 1 means this is the first row.
	 */
	public class ConditionLine extends Composite {
		public ConditionLine(Composite parent, int style) {
			super(parent, style);
			this.setLayout(new RowLayout());
			// Resets the conditions composite's layout data on every new row so it fills the shell
			// both ways.
			parent.setLayoutData(new GridData(GridData.FILL_BOTH));

			// add a list box
			Combo andor = new Combo(this, SWT.READ_ONLY | SWT.BORDER);
			andor.add("AND"); //$NON-NLS-1$
			andor.add("OR"); //$NON-NLS-1$
			andor.setText("AND"); //$NON-NLS-1$

			// select the default andor
			Composite cc = conditions;
			// When at least two rows exist, counting this new one, the new combo copies the second
			// row's and/or value. The first row's combo is hidden, so the second row holds the
			// value the user sees.
			Control[] children = cc.getChildren();
			if (children != null && children.length > 1) {
				ConditionLine cui = (ConditionLine) children[1];
				Control[] c = cui.getChildren();
				andor.setText(((Combo) c[0]).getText());
			}

			andor.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {

					// apply the andor to every line
					Composite comp = conditions;
					// Changing any row's and/or sets the same value on every row, so all rows are
					// always joined by one operator; getFilterFromWidgets relies on that.
					Control[] children = comp.getChildren();
					if (children != null && children.length > 0) {
						for (int i = 0; i < children.length; i++) {
							ConditionLine cui = (ConditionLine) children[i];
							Control[] c = cui.getChildren();
							((Combo) c[0]).setText(((Combo) e.getSource()).getText());
						}
					}
				}
			});

			// don't show on first line
			if (parent.getChildren().length == 1)
				andor.setVisible(false);

			// add a list box
			final Combo combo1 = new Combo(this, SWT.READ_ONLY | SWT.BORDER);
			// Attribute choices come from attrs, starting at index 0 ("Full Name").
			for (int i = 0; i < attrs.length; i++) {
				combo1.add(attrs[i]);
			}
			combo1.setText(combo1.getItem(0));
			combo1.setToolTipText("e.g. " + attrExample[0]); //$NON-NLS-1$
			combo1.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Combo c = (Combo) e.getSource();
					// Updates the example hint to match the newly selected attribute via its index
					// into attrExample.
					c.setToolTipText("e.g. " + attrExample[c.getSelectionIndex()]); //$NON-NLS-1$
				}
			});

			// add a list box
			final Combo combo2 = new Combo(this, SWT.READ_ONLY | SWT.BORDER);
			// Condition choices come from conds, starting at index 0 ("contains ALL of").
			for (int i = 0; i < conds.length; i++) {
				combo2.add(conds[i]);
			}
			combo2.setText(combo2.getItem(0));

			// Holds one term or a comma-separated list; each comma-separated token becomes its own
			// sub-filter.
			final Text textBox = new Text(this, SWT.BORDER);
			RowData rd = new RowData();
			rd.width = 150;
			textBox.setLayoutData(rd);
			textBox.setToolTipText("Click 'Edit' to edit this field, or enter a comma-delimited list of search terms.\n (e.g. bob, robert, bobby)"); //$NON-NLS-1$

			// edit button
			Button edit = new Button(this, SWT.PUSH);
			edit.setText("Edit..."); //$NON-NLS-1$
			// These data entries are not read by the shown listeners.
			edit.setData("combo1", combo1); //$NON-NLS-1$
			edit.setData("combo2", combo2); //$NON-NLS-1$
			// add text popup
			edit.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					// Only one edit popup exists at a time; opening another disposes the previous
					// one.
					if (addtext != null && !addtext.isDisposed())
						addtext.dispose();

					addtext =
						new Shell(
							options, SWT.ON_TOP
							);
					addtext.setSize(225, 150);

					// Places the popup at the text box's screen position, shifted down by the box
					// height so it opens just below it.
					addtext.setLocation(
						ConditionLine.this.toDisplay(textBox.getLocation()).x,
						ConditionLine.this.toDisplay(textBox.getLocation()).y + textBox.getBounds().height);
					GridLayout g = new GridLayout();
					g.numColumns = 1;
					addtext.setLayout(g);
					Label enter = new Label(addtext, SWT.WRAP);
					enter.setText("Enter a word or phrase to search for on separate lines:"); //$NON-NLS-1$
					GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
					gd.widthHint = 175;
					enter.setLayoutData(gd);
					final Text text = new Text(addtext, SWT.BORDER | SWT.MULTI);
					gd = new GridData(GridData.FILL_BOTH);
					gd.widthHint = 175;
					gd.heightHint = 100;
					text.setLayoutData(gd);
					// Splits the comma list into one trimmed term per line, e.g. "bob, robert"
					// becomes "bob\nrobert", with the caret placed at the end.
					if (textBox.getText().trim().length() > 0) {
						StringTokenizer st = new StringTokenizer(textBox.getText(), ","); //$NON-NLS-1$
						String str = null;
						while (st.hasMoreTokens()) {
							if (str == null)
								str = st.nextToken().trim();
							else
								str += "\n" + st.nextToken().trim(); //$NON-NLS-1$
						}
						text.setText(str);
						text.setSelection(text.getText().length());
					}

					// hr
					Label group = new Label(addtext, SWT.SEPARATOR | SWT.HORIZONTAL);
					group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

					// OK/Cancel
					Composite comp = new Composite(addtext, SWT.NONE);
					comp.setLayout(new RowLayout());
					comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

					Button save = new Button(comp, SWT.PUSH);
					save.setText("OK"); //$NON-NLS-1$
					save.setData("text", text); //$NON-NLS-1$
					save.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {

							// join the lines with commas
							Button b = (Button) e.getSource();
							Text t = (Text) b.getData("text"); //$NON-NLS-1$
							String str = null;
							// OK joins the non-empty lines back with ", ". If the popup text is
							// blank the text box is left unchanged rather than cleared.
							if (t.getText().trim().length() > 0) {
								StringTokenizer st = new StringTokenizer(t.getText(), "\n"); //$NON-NLS-1$
								while (st.hasMoreTokens()) {
									if (str == null)
										str = st.nextToken().trim();
									else
										str += ", " + st.nextToken().trim(); //$NON-NLS-1$
								}
								textBox.setText(str);
							}
							// The popup is disposed on both OK and Cancel, not hidden, so each
							// Edit click builds a fresh one.
							addtext.dispose();
						}
					});
					RowData rd = new RowData();
					rd.width = 40;
					save.setLayoutData(rd);

					Button close = new Button(comp, SWT.PUSH);
					close.setText("Cancel"); //$NON-NLS-1$
					close.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							addtext.dispose();
						}
					});
					rd = new RowData();
					rd.width = 40;
					close.setLayoutData(rd);

					addtext.pack();
					addtext.open();
				}
			});

			// delete button, disabled on the first line
			Button minus = new Button(this, SWT.PUSH);
			minus.setText("Delete"); //$NON-NLS-1$
			minus.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					// Removes this row and repacks the shell; the button is disabled when the row
					// was created as the first one.
					ConditionLine.this.dispose();
					options.pack();
				}
			});

			if (parent.getChildren().length == 1)
				minus.setEnabled(false);
		}

		public void setValues(final int c1, final int c2, final int c3, final String text) {

			// Sets the and/or, attribute and condition combos by item index and the text box by
			// value. An index outside a combo's items makes getItem throw.
			Combo mcombo0 = (Combo) getChildren()[0];
			mcombo0.setText(mcombo0.getItem(c1));
			Combo mcombo1 = (Combo) getChildren()[1];
			mcombo1.setText(mcombo1.getItem(c2));
			Combo mcombo2 = (Combo) getChildren()[2];
			mcombo2.setText(mcombo2.getItem(c3));
			Text mtext = (Text) getChildren()[3];
			mtext.setText(text);

		}
	}

	/**
	 * @param line
	 */
	public void setAdvancedSearchOptions(String line) {

		// remove the existing condition lines
		while (conditions.getChildren().length > 0) {
			// Clears all existing rows first, so a loaded filter replaces the current conditions.
			conditions.getChildren()[0].dispose();
		}

		// Expects the serialized form written by getFilterFromWidgets: entries
		// "andor|attribute|condition|text" separated by "#". For example "0|1|3|smi#" gives an AND
		// row on "Last Name" with "starts with" and text "smi".
		StringTokenizer s = new StringTokenizer(line, "#"); //$NON-NLS-1$
		while (s.hasMoreTokens()) {
			String token = s.nextToken();
			if (token.length() > 0) {
				StringTokenizer tok = new StringTokenizer(token, "|"); //$NON-NLS-1$
				try {
					// An entry with a non-numeric index or fewer than four fields (such as an
					// empty text field) throws here and is logged and skipped; the other entries
					// still load.
					int andor = Integer.parseInt(tok.nextToken());
					int positive = Integer.parseInt(tok.nextToken());
					int condition = Integer.parseInt(tok.nextToken());
					String text = tok.nextToken();
					addNewConditionLine(andor, positive, condition, text);
				} catch(Exception e) {
					// The warning carries the exception so a bad saved filter can be traced
					// without stopping the load.
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		}
	}

	Shell saveFilter = null;
	/**
	 * Reads every condition row and returns null when there are none. Otherwise it returns three
	 * strings: [0] the LDAP filter, [1] a readable description, [2] the serialized form
	 * setAdvancedSearchOptions reads back.
	 */
	public String[] getFilterFromWidgets() {

		String[] lines = null; //$NON-NLS-1$
		String filterdesc = "This filter searches for people whose\n"; //$NON-NLS-1$

		// get the condition lines
		Composite cc = conditions;
		Control[] children = cc.getChildren();
		if (children != null && children.length > 0) {
			lines = new String[3];
			lines[0] = ""; //$NON-NLS-1$
			lines[1] = "";	 // filterdesc //$NON-NLS-1$
			lines[2] = "";	 // full original filter //$NON-NLS-1$
			for (int i = 0; i < children.length; i++) {
				String orpart = ""; //$NON-NLS-1$
				ConditionLine cui = (ConditionLine) children[i];

				Control[] c = cui.getChildren();
				Combo combo0 = (Combo) c[0];
				Combo combo1 = (Combo) c[1];
				Combo combo2 = (Combo) c[2];
				Text text = (Text) c[3];
				String fulloriginalfilter = lines[2];
				// Appends "andorIndex|attrIndex|condIndex|text#" for this row, e.g. "0|1|1|smith,
				// jones#".
				lines[2] =
					fulloriginalfilter
						+ combo0.getSelectionIndex()
						+ "|" + combo1.getSelectionIndex() //$NON-NLS-1$
						+ "|" + combo2.getSelectionIndex() //$NON-NLS-1$
						+ "|" + text.getText() + "#"; //$NON-NLS-1$ //$NON-NLS-2$

				// From the second row on, filterdesc becomes just the joining word, "and" or "or",
				// between blank lines. After the loop it still holds that word when there are two
				// or more rows, or the intro sentence when there is only one.
				if (i > 0) // store and/or in filterdesc
					filterdesc = "\n" + combo0.getText().toLowerCase() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

				// get the text
				String searchtext = text.getText();

				// Builds the description row as the indented attribute label, the condition label
				// and the raw text.
				lines[1] +=
					filterdesc + "    " + attrs[combo1.getSelectionIndex()]; //$NON-NLS-1$
				lines[1] += " " + conds[combo2.getSelectionIndex()]; //$NON-NLS-1$
				lines[1] += " " + searchtext; //$NON-NLS-1$

				// Defaults give an exact match. ALL and ANY wrap terms with a leading and trailing
				// "*" (contains), STARTS WITH adds only a trailing "*", and IS adds none. ALL
				// joins multiple terms with "&", the other three with "|".
				String equation = "="; //$NON-NLS-1$
				String wildcard = ""; //$NON-NLS-1$
				String or = "";
				String or_end = "";
				String star = ""; //$NON-NLS-1$

				// build the LDAP syntax for the selected condition
				switch (combo2.getSelectionIndex()) { // 0 = ALL, 1 = ANY, 2 = IS,
					// 3 = STARTS WITH
					case 0 :
						or = "(&"; //$NON-NLS-1$
						or_end = ")"; //$NON-NLS-1$
						wildcard = "*"; //$NON-NLS-1$
						star = "*"; //$NON-NLS-1$
						break;
					case 1 :
						or = "(|"; //$NON-NLS-1$
						or_end = ")"; //$NON-NLS-1$
						wildcard = "*"; //$NON-NLS-1$
						star = "*"; //$NON-NLS-1$
						break;
					case 2 :
						or = "(|"; //$NON-NLS-1$
						or_end = ")"; //$NON-NLS-1$
						wildcard = ""; //$NON-NLS-1$
						break;
					case 3 :
						or = "(|"; //$NON-NLS-1$
						or_end = ")"; //$NON-NLS-1$
						wildcard = "*"; //$NON-NLS-1$
						break;
					default :
						break;
				}

				StringTokenizer st = new StringTokenizer(searchtext, ","); //$NON-NLS-1$
				// Several comma-separated terms give one sub-filter each; e.g. ANY on "Last Name"
				// with "smith, jones" gives "(|(sn=*smith*)(sn=*jones*))".
				if (st.countTokens() > 1) {
					while (st.hasMoreTokens()) {
						String token = st.nextToken().trim();
						orpart += "(" + attrNames[combo1.getSelectionIndex()] + equation + star + token + wildcard + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} else {
					// A single term drops the "&"/"|" wrapper, e.g. STARTS WITH on "First Name"
					// with "jan" gives "(givenname=jan*)".
					or = ""; //$NON-NLS-1$
					or_end = ""; //$NON-NLS-1$
					orpart = "(" + attrNames[combo1.getSelectionIndex()] + equation + star + searchtext.trim() + wildcard + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}

				// Row filters are concatenated in row order into lines[0].
				orpart = or + orpart + or_end;
				lines[0] += orpart;

			}

			// With two or more rows the joining word wraps all row filters in one "&" or "|"; a
			// single row is used as is. The two rows above with AND give
			// "(&(|(sn=*smith*)(sn=*jones*))(givenname=jan*))".
			if ((filterdesc.trim()).compareTo("and") == 0) { //$NON-NLS-1$
				// combine conditions into one filter
				lines[0] = "(&" + lines[0] + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			} else if ((filterdesc.trim()).compareTo("or") == 0) { //$NON-NLS-1$
				// combine conditions into one filter
				lines[0] = "(|" + lines[0] + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Every result is further restricted to entries of object class ibmperson.
			lines[0] = "(&(objectclass=ibmperson)" + lines[0] + ")"; //$NON-NLS-1$ //$NON-NLS-2$

			return lines;

		}

		// Reached only when the conditions composite has no rows, so this returns null.
		return lines;

	}

	public void saveFilter() {

		String[] filters = getFilterFromWidgets();
		// Nothing to save without condition rows.
		if (filters == null)
			return;

		// The serialized form is what gets stored, so loading restores the rows rather than only
		// the LDAP text.
		final String ldapFilter = filters[2];

		final String fdesc = filters[1];

		// Builds the dialog, owned by the advanced shell, only when none exists; every button
		// below disposes it and nulls the field, so the next call builds it afresh.
		if (saveFilter == null || saveFilter.isDisposed()) {
			saveFilter = new Shell(options, SWT.DIALOG_TRIM);
			saveFilter.setText("Save Current Filter"); //$NON-NLS-1$

			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			saveFilter.setLayout(layout);
			Label l = new Label(saveFilter, SWT.WRAP);
			l.setText("Please enter a name for your filter:"); //$NON-NLS-1$
			l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			final Text text = new Text(saveFilter, SWT.BORDER);
			GridData g = new GridData(GridData.FILL_HORIZONTAL);
			g.horizontalIndent = 8;
			text.setLayoutData(g);

			Group desc = new Group(saveFilter, SWT.NONE);
			desc.setText("Filter description:"); //$NON-NLS-1$
			GridLayout layout2 = new GridLayout();
			layout2.numColumns = 1;
			desc.setLayout(layout2);
			l.setLayoutData(new GridData(GridData.FILL_BOTH));

			final Text text2 = new Text(desc, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			GridData d = new GridData(GridData.FILL_BOTH);
			d.horizontalIndent = 8;
			d.widthHint = 300;
			d.heightHint = 150;
			text2.setLayoutData(d);

			text2.setBackground(saveFilter.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			text2.setText(fdesc + "\n\n"); //$NON-NLS-1$

			Button edit = new Button(saveFilter, SWT.PUSH);
			edit.setText("Edit filter"); //$NON-NLS-1$
			edit.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			// Disposes the dialog without saving, leaving the user back in the advanced shell to
			// change the conditions.
			edit.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					saveFilter.dispose();
					saveFilter = null;
				}
			});

			// hr
			Label group = new Label(saveFilter, SWT.SEPARATOR | SWT.HORIZONTAL);
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// save filter
			Composite comp = new Composite(saveFilter, SWT.NONE);
			comp.setLayout(new RowLayout());
			comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

			Button save = new Button(comp, SWT.PUSH);
			save.setText("Save"); //$NON-NLS-1$
			save.setData("name", text); //$NON-NLS-1$
			save.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					// save the filter
					Button b = (Button) e.getSource();
					Text t = (Text) b.getData("name"); //$NON-NLS-1$
					String name = t.getText();

					// store in the plugin properties
					String numfilters = BluePagesPlugin.getDefault().getProperty("numfilters"); //$NON-NLS-1$
					int numfiltersi = 1;
					if (numfilters != null) {
						numfiltersi = Integer.parseInt(numfilters) + 1;
					}

					// Stores "[name]" followed by the serialized conditions under "filterN", and
					// the description under "filterdescN". With numfilters "2" this writes filter3
					// and filterdesc3, then numfilters "3"; the postfix increment does not change
					// the stored count.
					BluePagesPlugin.getDefault().setProperty("filter" + numfiltersi, //$NON-NLS-1$
						"[" //$NON-NLS-1$
							+ name //$NON-NLS-1$
							+ "]" //$NON-NLS-1$
							+ ldapFilter); //$NON-NLS-1$
					BluePagesPlugin.getDefault().setProperty("filterdesc" + numfiltersi, //$NON-NLS-1$
						fdesc);
					BluePagesPlugin.getDefault().setProperty("numfilters", "" + numfiltersi++); // save last filter //$NON-NLS-1$ //$NON-NLS-2$

					// close the dialog
					saveFilter.dispose();
					saveFilter = null;
				}
			});

			Button close = new Button(comp, SWT.PUSH);
			close.setText("Close"); //$NON-NLS-1$
			close.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					saveFilter.dispose();
					saveFilter = null;
				}
			});

		}

		saveFilter.pack();
		saveFilter.setLocation(options.getLocation().x + 50, options.getLocation().y + 50);
		saveFilter.open();

	}

	Shell savedFilters = null;
	public void loadSavedFilters() {
		// open the saved filters

		if (savedFilters == null || savedFilters.isDisposed()) {

			// Application-modal over the main GUI shell, so the rest of the application waits
			// until Load or Cancel disposes it.
			savedFilters = new Shell(BluePages.bpGUI.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			savedFilters.setText("Load A Saved Filter"); //$NON-NLS-1$
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			savedFilters.setLayout(layout);

			Label l = new Label(savedFilters, SWT.WRAP);
			l.setText("Select a saved filter to load into the Advanced Search window.\n\n"); //$NON-NLS-1$
			GridData g1 = new GridData(GridData.FILL_BOTH);
			g1.horizontalSpan = 2;
			g1.widthHint = 400;
			l.setLayoutData(g1);

			// get the saved filters - populate list
			// Create a canvas so we can force our size
			Composite canvas = new Composite(savedFilters, SWT.NONE);
			GridLayout layout2 = new GridLayout();
			layout2.marginHeight = 4;
			layout2.marginWidth = 4;
			layout2.numColumns = 1;
			canvas.setLayout(layout2);
			GridData g2 = new GridData(GridData.FILL_BOTH);
			g2.heightHint = 200;
			canvas.setLayoutData(g2);

			// list control
			final org.eclipse.swt.widgets.List list =
				new org.eclipse.swt.widgets.List(canvas, SWT.BORDER);
			int fnum = 0;
			// No "numfilters" property means no saved filters, so the list stays empty.
			if (BluePagesPlugin.getDefault().getProperty("numfilters") != null) {
				fnum = Integer.parseInt(BluePagesPlugin.getDefault().getProperty("numfilters")); //$NON-NLS-1$
			}

			for (int i = 1; i <= fnum; i++) {
				String value = BluePagesPlugin.getDefault().getProperty("filter" + i); //$NON-NLS-1$
				if (value != null) {
					try {
						// Shows only the name between the leading "[" and the last "]". Slots that
						// are missing or lack a "]" are left out of the list.
						int end = value.lastIndexOf("]"); //$NON-NLS-1$
						list.add(value.substring(1, end));
					} catch (IndexOutOfBoundsException ie) {
					}
				}
			}
			list.setLayoutData(new GridData(GridData.FILL_BOTH));

			// filter description
			Group description = new Group(savedFilters, SWT.NONE);
			description.setLayout(new FillLayout());
			description.setText("Filter description"); //$NON-NLS-1$
			GridData g3 = new GridData(GridData.FILL_BOTH);
			g3.widthHint = 200;
			description.setLayoutData(g3);
			final Label descLabel = new Label(description, SWT.WRAP);
			list.setData("descLabel", descLabel); //$NON-NLS-1$
			list.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// List position 0 corresponds to property slot 1, so one is added to find the
					// description.
					int array_offset = 1; // since filter1 is stored, index starts
					// as zero
					org.eclipse.swt.widgets.List l = (org.eclipse.swt.widgets.List) e.getSource();
					int index = l.getSelectionIndex();
					String filterdescValue =
						BluePagesPlugin.getDefault().getProperty("filterdesc" + (index + array_offset)); //$NON-NLS-1$
					if (filterdescValue != null) {
						Label dl = (Label) l.getData("descLabel"); //$NON-NLS-1$
						dl.setText(filterdescValue);
						dl.pack();
					}
				}
			});

			// hr
			Label group = new Label(savedFilters, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			group.setLayoutData(gridData);

			Composite comp = new Composite(savedFilters, SWT.NONE);
			comp.setLayout(new RowLayout());
			GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gridData2.horizontalSpan = 2;
			comp.setLayoutData(gridData2);

			// load selected
			Button s = new Button(comp, SWT.PUSH);
			s.setText("Load"); //$NON-NLS-1$
			s.setData("list", list); //$NON-NLS-1$
			s.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int array_offset = 1; // since the filter is stored as filter1, the first element is 1 not zero
					Button b = (Button) e.getSource();
					org.eclipse.swt.widgets.List l = (org.eclipse.swt.widgets.List) b.getData("list"); //$NON-NLS-1$
					int index = l.getSelectionIndex();

					// Uses the same offset of one; the text after the last "]" is the serialized
					// conditions, rebuilt into rows by setAdvancedSearchOptions.
					String filter = BluePagesPlugin.getDefault().getProperty("filter" + (index + array_offset)); //$NON-NLS-1$
					if (filter != null) {
						try {
							int lastSquareBracket = filter.lastIndexOf("]"); //$NON-NLS-1$
							
							
							// Replaces the advanced shell's rows, so that shell must already have
							// been created before this dialog is used.
							setAdvancedSearchOptions(filter.substring(lastSquareBracket + 1));

						} catch (IndexOutOfBoundsException ie) {
						}
					}
					
					savedFilters.dispose();
					savedFilters = null;

				}
			});
			Button close2 = new Button(comp, SWT.PUSH);
			close2.setText("Cancel"); //$NON-NLS-1$
			close2.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					savedFilters.dispose();
					savedFilters = null;
				}
			});

		}

		savedFilters.pack();
		savedFilters.open();

	}

	/**
	 * Returns the result action most recently set by any search path, or null if none has run yet.
	 */
	public SearchAction getAction() {
		return action;
	}

	public void setAction(SearchAction action) {
		this.action = action;
	}

	/**
	 * @return True if advanced search is open
	 */
	public boolean isAdvancedSearchOpen() {
		// True from showAdvancedSearchOptions until the shell's Close button is pressed.
		return advancedSearchOpen;
	}

	public void closeAdvancedSearch() {
		// Only hides the shell when it exists, keeping its rows for the next opening;
		// advancedSearchOpen is left as it was.
		if (options != null)
			options.setVisible(false);
	}

}
