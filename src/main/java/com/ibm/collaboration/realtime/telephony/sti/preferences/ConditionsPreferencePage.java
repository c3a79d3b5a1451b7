/*
 * Builds and runs a preference page for an ordered list of call routing rules, each a
 * SUTEndpointCondition that matches IM status, location, caller and time span to a preferred
 * number, up to two no-answer fallbacks and an alternate number. createContents lays out a tree of
 * saved rules above an edit group. modeChange switches that group between no selection, adding and
 * editing, keyed by current_index. Clicking a row, the move buttons and arrow-down all end in
 * modeChange(EDIT_MODE), which copies the rule back into the combos. savePrefs turns the combos
 * into a new or updated condition, writes the whole list to EndpointManager and
 * STICallServiceProvider, then rebuilds the tree; listeners reach the page through the static page
 * field.
 */
package com.ibm.collaboration.realtime.telephony.sti.preferences;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.locationawareness.LocationDescriptor;
import com.ibm.collaboration.realtime.locationawareness.LocationUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.sti.Activator;
import com.ibm.collaboration.realtime.telephony.sti.service.STICallServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.preferences.CallRoutingPreferencePage;
import com.ibm.collaboration.realtime.telephony.ui.preferences.PreferencesUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.ui.widgets.ScrolledPage;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;

/**
 * Preference Page to define conditions for call routing.
 */
@SuppressWarnings("unchecked")
public class ConditionsPreferencePage extends CallRoutingPreferencePage {

	private static final Logger logger = Logger.getLogger(ConditionsPreferencePage.class.getPackage().getName());

	/**
	 * Rule table: each top-level item is one rule carrying "row_num" and "condition" data, and its
	 * child items show fallback and alternate numbers in column 6 only.
	 */
	private Tree conditionsTable;
	private Group editRuleGroup;
	private Combo statusCombo;
	private Combo locationCombo;
	private Combo callerIDCombo;
	private Combo dayTimeCombo;
	private Combo resultCombo;
	private Combo backup1Combo;
	private Combo backup2Combo;
	/**
	 * Alternate number choice, shown only when isRequireAltNum holds; item 0 is a prompt, the last
	 * item is the new number entry, and the devices between carry their descriptors as data.
	 */
	private Combo altNumCombo;
	private Label altNumLabel;
	/**
	 * Warning row with a link, shown while an alternate number is needed but no real device is
	 * chosen for it.
	 */
	private Composite warningComp;
	private Button addBtn;
	private Button removeBtn;
	private Button upBtn, downBtn, expandBtn, collapseBtn;

	private static final String ANY_LOCATION_TEXT = Messages.anywhere;
	/**
	 * Stored location value for the Anywhere choice; savePrefs maps ANY_LOCATION_TEXT to it and
	 * getDisplayLocationName maps it back.
	 */
	private static final String ANY_LOCATION_VALUE = "$*$";

	private static final int NO_MODE = 0;
	private static final int ADD_MODE = 1;
	private static final int EDIT_MODE = 2;
	/**
	 * Current state of the edit group; savePrefs does nothing in NO_MODE and uses ADD_MODE or
	 * EDIT_MODE to choose between inserting a new rule and updating the selected one.
	 */
	private int currentMode = NO_MODE;

	/**
	 * Number of rules shown in the table, refreshed by setUpConditionsTable; -1 until the table is
	 * first filled.
	 */
	private int rule_size = -1;
	/**
	 * Index into allconditions of the rule in the edit group, -1 when none; top-level tree items
	 * follow the same order, so it also indexes conditionsTable.
	 */
	private int current_index = -1;// for selected row
	/**
	 * Rule whose child rows were last painted with selection colours, so the next selection can
	 * restore them.
	 */
	private int previous_index = -1;
	/**
	 * Written by the selection listener and read by the arrow-down key handler.
	 */
	private boolean isMoveNext = false;

	/**
	 * Computed once when the page is created; when false the Add button stays disabled and the
	 * permanent rule's number combos cannot be edited.
	 */
	private final boolean multipleEndpointsAllowed = CommunityAdapter.isAllowPreferredNumberChanges()
			|| EndpointManager.getEndpointCount() > 1;

	/**
	 * No-answer ring times in seconds, turned into Integers when a fallback is saved; every mode
	 * change except EDIT_MODE resets both to 10.
	 */
	private String ringtime1 = "10";
	private String ringtime2 = "10";

	/**
	 * Last constructed page; listeners and refreshPage call through it, and performOk sets it back
	 * to null.
	 */
	private static ConditionsPreferencePage page = null;

	/**
	 * Location names for locationCombo; as a TreeSet it drops duplicate names and keeps the rest
	 * in natural string order.
	 */
	private final TreeSet<String> locationNames;

	/**
	 * Working list of rules in order, edited in place by the buttons and savePrefs and pushed back
	 * to EndpointManager on save; the add and move code keep the last entry last.
	 */
	private List<EndpointCondition> allconditions;
	public static String newline = System.getProperty("line.separator");//$NON-NLS-1$
	/**
	 * Raw time range and caller of the rule being edited, read from temporary plugin preferences
	 * after the dialogs close and stored into the condition by savePrefs.
	 */
	public String timespan = "";
	public String callerID = "";
	/**
	 * Parameter types for the reflective setCurrentPageId lookup in
	 * displayPreferredNumbersPreferences.
	 */
	private static Class[] PARMS_1_STRING = { String.class };
	private static String preferredNumberPreferencePageId = "com.ibm.collaboration.realtime.telephony.ui.preferences.PreferredNumbersPreferencePage";
	/**
	 * Prefix of combo data keys; item i of a device combo keeps its EndpointDescriptor under key_
	 * followed by i.
	 */
	private static final String key_ = "key_";
	private static final String ws = " ";

	/**
	 * Creates the preference page.
	 */
	public ConditionsPreferencePage() {
		// Registers the instance before any widget exists, so the static page and PreferencesUtil
		// references point at it.
		page = this;
		PreferencesUtil.setCallRoutingPreferencePage(this);
		locationNames = new TreeSet<String>();
		int index = 1;
		// Each blank location name gets a numbered placeholder; with two unnamed locations the
		// counter gives 1 then 2, so both names differ and survive in the set.
		for (LocationDescriptor locDesc : LocationUtil.getLocationDescriptors()) {
			String locName = locDesc.getDisplayName();
			if (locName == null || locName.trim().length() == 0) {
				locName = NLS.bind(Messages.unnamed_location, String.valueOf(index++));
			}
			locationNames.add(locName);
		}
		// Anywhere joins the sorted set like any other name, so its combo position depends on sort
		// order and code finds it with indexOf.
		locationNames.add(ANY_LOCATION_TEXT);
		allconditions = EndpointManager.getConditions();
	}

	/** {@inheritDoc} */
	@Override
	protected Control createContents(Composite parent) {
		// The page body sits inside a ScrolledPage, and the ScrolledPage is what createContents
		// returns.
		ScrolledPage scrolled = new ScrolledPage(parent);
		Composite composite = scrolled.getBody();
		composite.setBackground(parent.getBackground());

		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 5;
		composite.setLayout(layout);

		Group group1 = new Group(composite, SWT.NONE);
		group1.setText(Messages.saved_rules);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 600;
		if (SwtUtils.usingHighContrast())
			gridData.minimumWidth = 850; // wider in high contrast mode
		group1.setLayoutData(gridData);
		group1.setLayout(new GridLayout(1, false));

		Label instruction = new Label(group1, SWT.WRAP);
		instruction.setText(Messages.saved_rules_label);
		gridData = new GridData();
		gridData.widthHint = 570;
		instruction.setLayoutData(gridData);

		Composite tableContainer = new Composite(group1, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 200;
		tableContainer.setLayoutData(gridData);

		FormLayout compositeLayout = new FormLayout();
		compositeLayout.spacing = 0;
		compositeLayout.marginWidth = 0;
		compositeLayout.marginHeight = 0;
		tableContainer.setLayout(compositeLayout);

		// Single selection only; the selection listener reads getSelection()[0].
		conditionsTable = new Tree(tableContainer, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);

		// Seven columns in the order getTableString uses: row number, lock image, status,
		// location, caller, date and time, preferred number.
		TreeColumn tableColumn1 = new TreeColumn(conditionsTable, SWT.RIGHT);
		tableColumn1.setText(""); //$NON-NLS-1$
		tableColumn1.setWidth(40);

		TreeColumn tableColumn2 = new TreeColumn(conditionsTable, SWT.CENTER);
		tableColumn2.setText(""); //$NON-NLS-1$
		tableColumn2.setWidth(20);

		TreeColumn tableColumn3 = new TreeColumn(conditionsTable, SWT.LEFT);
		tableColumn3.setText(Messages.IM_status);
		tableColumn3.setWidth(70);

		TreeColumn tableColumn4 = new TreeColumn(conditionsTable, SWT.LEFT);
		tableColumn4.setText(Messages.location);
		tableColumn4.setWidth(60);

		TreeColumn tableColumn5 = new TreeColumn(conditionsTable, SWT.LEFT);
		tableColumn5.setText(Messages.caller);
		tableColumn5.setWidth(80);

		TreeColumn tableColumn6 = new TreeColumn(conditionsTable, SWT.LEFT);
		tableColumn6.setText(Messages.date_and_time);
		tableColumn6.setWidth(150);

		TreeColumn tableColumn7 = new TreeColumn(conditionsTable, SWT.LEFT);
		tableColumn7.setText(Messages.preferred_number);
		tableColumn7.setWidth(173);

		// Gives screen readers one sentence per row instead of the bare cell texts.
		conditionsTable.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			/** {@inheritDoc} */
			@Override
			public void getName(AccessibleEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					e.result = Messages.saved_conditions;
				} else {
					// Items are looked up by the accessible child ID; an unknown ID leaves the
					// name unset.
					TreeItem item = (TreeItem) Display.getCurrent().findWidget(conditionsTable, e.childID);
					if (item == null)
						return;

					String formatString;
					// Only top-level items carry row_num, so its presence tells a rule row from a
					// fallback or alternate child row.
					Integer row = (Integer) item.getData("row_num");

					if (row != null) {
						// Parent item - use the entire row for name
						SUTEndpointCondition condition = (SUTEndpointCondition) allconditions.get(row.intValue());
						int rowNum = row.intValue() + 1;

						final String status = getDisplayStatus(condition.getStatus());
						final String location = getDisplayLocationName(condition.getLocationName());

						String caller = ConditionsPreferencePage.parseCaller(condition.getCaller());
						String timeRange = parseTimespan(condition.getTimerange());
						// Preferred and alternate numbers are joined with a space;
						// getEndpointDisplayValue gives an empty string when no endpoint exists
						// for a key.
						String preferredNumber = getEndpointDisplayValue(condition.getPreferredEndpointKey())
								+ ws
								+ getEndpointDisplayValue(condition.getAlternateEndpointKey());

						if (condition.isDefault()) {
							formatString = Messages.default_condition_desc;
						} else
							formatString = Messages.non_default_condition_desc;

						// The format receives, in order, the 1-based row, status, location,
						// caller, time range and numbers; row index 0 is read out as rule 1.
						e.result = MessageFormat.format(formatString, rowNum, status, location, caller, timeRange,
								preferredNumber);
					} else {
						// Child item - use only last column for name
						String no_answer_num = item.getText(6);
						TreeItem parentItem = item.getParentItem();
						Integer parentRowNum = (Integer) parentItem.getData("row_num");
						SUTEndpointCondition condition = (SUTEndpointCondition) allconditions.get(parentRowNum.intValue());

						// A child's role is found by comparing its text with the parent's first
						// and second no-answer numbers, and anything else counts as the alternate;
						// if two roles show the same text, the first match wins.
						if (no_answer_num.equals(getEndpointDisplayValue(condition.getNoAnswerEndpointKey()))) {
							formatString = Messages.second_num_desc;
						} else if (no_answer_num.equals(getEndpointDisplayValue(condition.getNoAnswerEndpointKey2()))) {
							formatString = Messages.third_num_desc;
						} else {
							formatString = Messages.alt_num_desc;
						}

						e.result = MessageFormat.format(formatString, Integer.valueOf(parentRowNum.intValue() + 1),
								no_answer_num);
					}
				}
			}
		});

		// Pins the tree to all four edges so it fills the 200 pixel high container.
		FormData compositeFormLayoutData = new FormData();
		compositeFormLayoutData.top = new FormAttachment(0, 0);
		compositeFormLayoutData.bottom = new FormAttachment(100, 0);
		compositeFormLayoutData.left = new FormAttachment(0, 0);
		compositeFormLayoutData.right = new FormAttachment(100, 0);
		conditionsTable.setLayoutData(compositeFormLayoutData);

		conditionsTable.setHeaderVisible(true);
		conditionsTable.setLinesVisible(false);
		conditionsTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Restores list colours on the children of the previously selected rule, since
				// children are painted by hand rather than selected.
				if (previous_index != -1) {
					TreeItem treeItem = conditionsTable.getItem(previous_index);
					TreeItem[] childItems = treeItem.getItems();
					if (childItems != null) {
						for (int i = 0; i < childItems.length; i++) {
							childItems[i].setBackground(conditionsTable.getDisplay().getSystemColor(
									SWT.COLOR_LIST_BACKGROUND));
							childItems[i].setForeground(conditionsTable.getDisplay().getSystemColor(
									SWT.COLOR_LIST_FOREGROUND));
						}
					}
					// isMoveNext is true only if the previous rule has child items
					isMoveNext = treeItem.getItems().length > 0 ? true : false;
				}
				// A click on a child row is redirected to its parent rule, and the parent's
				// children are painted with selection colours so the rule and its numbers read as
				// one selected block.
				TreeItem treeItem = conditionsTable.getSelection()[0];
				// selecting a child item selects its parent rule
				TreeItem parentTreeItem = treeItem.getParentItem() == null ? treeItem : treeItem.getParentItem();
				current_index = ((Integer) parentTreeItem.getData("row_num")).intValue();
				previous_index = current_index;
				conditionsTable.setSelection(parentTreeItem);
				TreeItem[] childItems = parentTreeItem.getItems();
				for (int i = 0; i < childItems.length; i++) {
					childItems[i].setBackground(conditionsTable.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
					childItems[i].setForeground(conditionsTable.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				}
				// Loads the chosen rule into the edit group.
				modeChange(EDIT_MODE);
			}
		});

		conditionsTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// When the previously selected rule had child rows and the current rule is
				// expanded, arrow-down advances current_index by one rule, held at the last rule,
				// and selects it through selectRow.
				if (e.keyCode == SWT.ARROW_DOWN && isMoveNext
						&& conditionsTable.getItem(current_index).getExpanded()) {
					if (current_index < rule_size - 1)
						current_index++;
					selectRow(current_index);
				}
			}
		});

		// Shows the permanent rule tooltip only while the pointer is inside the column 0 image
		// bounds of a default rule's row, and clears it everywhere else.
		conditionsTable.addMouseMoveListener(new MouseMoveListener() {
			/** {@inheritDoc} */
			@Override
			public void mouseMove(MouseEvent e) {
				Point mousePoint = new Point(e.x, e.y);
				TreeItem item = conditionsTable.getItem(mousePoint);
				// show the tooltip if the mouse is over the lock image of a permanent rule
				if (item != null && item.getImageBounds(0).contains(mousePoint) && item.getData("condition") != null
						&& ((SUTEndpointCondition) item.getData("condition")).isDefault()) {
					conditionsTable.setToolTipText(Messages.label_permanent_rule);
				} else
					conditionsTable.setToolTipText("");
			}
		});

		Composite buttonComposite = new Composite(group1, SWT.NONE);
		buttonComposite.setLayoutData(new GridData());
		GridLayout buttContainer = new GridLayout();
		// Six columns keep the six buttons in one row; on Mac there is no spacing between them.
		buttContainer.numColumns = 6;
		if (OSUtils.isMac())
			buttContainer.horizontalSpacing = 0;
		else
			buttContainer.horizontalSpacing = 10;
		buttonComposite.setLayout(buttContainer);

		addBtn = new Button(buttonComposite, SWT.PUSH);
		addBtn.setText(Messages.Add_New_Rule);
		addBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeChange(ADD_MODE);
			}
		});
		gridData = new GridData();
		addBtn.setLayoutData(gridData);
		// Adding rules is blocked when multipleEndpointsAllowed is false.
		addBtn.setEnabled(multipleEndpointsAllowed);

		removeBtn = new Button(buttonComposite, SWT.PUSH);
		removeBtn.setText(Messages.Remove_Selected_Rule);
		removeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Removes only after confirmation, and removeCurrentCondition saves the removal at
				// once rather than waiting for Apply or OK.
				boolean result = MessageDialog.openQuestion(null, Messages.routing_calls, Messages.confirm_to_delete_rule);
				if (result) {
					removeCurrentCondition();
					modeChange(NO_MODE);
				}
			}
		});

		gridData = new GridData();
		removeBtn.setLayoutData(gridData);

		upBtn = new Button(buttonComposite, SWT.PUSH);
		upBtn.setText(Messages.Move_Up);
		gridData = new GridData();
		upBtn.setLayoutData(gridData);

		downBtn = new Button(buttonComposite, SWT.PUSH);
		downBtn.setText(Messages.Move_Down);
		gridData = new GridData();
		downBtn.setLayoutData(gridData);

		upBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Moves the rule one place up in allconditions, rebuilds the tree and reselects it
				// at its new index. EDIT_MODE enables this button only when current_index is above
				// 0, so the new index stays in range.
				SUTEndpointCondition tmpCondition = (SUTEndpointCondition) allconditions.get(current_index);
				allconditions.remove(current_index);
				current_index--;
				allconditions.add(current_index, tmpCondition);

				setUpConditionsTable();
				TreeItem treeItem = conditionsTable.getItem(current_index);
				conditionsTable.setSelection(treeItem);
				modeChange(EDIT_MODE);
			}
		});

		downBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Mirror of the up move; EDIT_MODE disables this button at rule_size - 2, so a
				// rule is not moved below the permanent rule at the end.
				SUTEndpointCondition tmpCondition = (SUTEndpointCondition) allconditions.get(current_index);
				allconditions.remove(current_index);
				current_index++;
				allconditions.add(current_index, tmpCondition);

				setUpConditionsTable();
				TreeItem treeItem = conditionsTable.getItem(current_index);
				conditionsTable.setSelection(treeItem);
				modeChange(EDIT_MODE);
			}
		});

		expandBtn = new Button(buttonComposite, SWT.PUSH);
		expandBtn.setText(Messages.expand_all);
		gridData = new GridData();
		expandBtn.setLayoutData(gridData);

		collapseBtn = new Button(buttonComposite, SWT.PUSH);
		collapseBtn.setText(Messages.collapse_all);
		gridData = new GridData();
		collapseBtn.setLayoutData(gridData);

		expandBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Tree.getItem and getItemCount address top-level items, so each rule row is
				// expanded; NO_MODE then resets and hides the edit group.
				int itemCount = conditionsTable.getItemCount();
				for (int i = 0; i < itemCount; i++) {
					TreeItem item = conditionsTable.getItem(i);
					if (item.getParentItem() == null)
						item.setExpanded(true);
				}
				modeChange(NO_MODE);
			}
		});

		collapseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same as expanding, but every rule row is collapsed before the edit group is
				// reset.
				int itemCount = conditionsTable.getItemCount();
				for (int i = 0; i < itemCount; i++) {
					TreeItem item = conditionsTable.getItem(i);
					if (item.getParentItem() == null)
						item.setExpanded(false);
				}
				modeChange(NO_MODE);
			}
		});

		// Edit group for one rule: a column of condition combos, a bracket image, a column of
		// number combos, and a warning row across all three columns.
		editRuleGroup = new Group(composite, SWT.NONE);
		editRuleGroup.setText(Messages.new_rule);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.verticalAlignment = GridData.BEGINNING;
		editRuleGroup.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		editRuleGroup.setLayout(gridLayout);

		Composite set1Composite = new Composite(editRuleGroup, SWT.NONE);
		set1Composite.setLayoutData(new GridData());
		GridLayout setContainer1 = new GridLayout();
		setContainer1.numColumns = 2;
		set1Composite.setLayout(new GridLayout());

		Label label1 = new Label(set1Composite, SWT.WRAP);
		label1.setText(Messages.label_im_status);
		label1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Both provider flags decide which status choices exist; without offline rules the Any and
		// Offline entries are missing, so select(0) picks Online instead of Any.
		boolean offlineRulesAllowed = STICallServiceProvider.getInstance().isOfflineRulesAllowed();
		boolean mobileRulesSupported = STICallServiceProvider.getInstance().isMobileRulesSupported();

		statusCombo = new Combo(set1Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

		if (offlineRulesAllowed)
			statusCombo.add(Messages.status_any);
		statusCombo.add(Messages.status_online);
		statusCombo.add(Messages.status_available);
		statusCombo.add(Messages.status_away);
		statusCombo.add(Messages.status_meeting);
		statusCombo.add(Messages.status_dnd);
		if (mobileRulesSupported)
			statusCombo.add(Messages.status_mobile_any);
		if (offlineRulesAllowed)
			statusCombo.add(Messages.status_offline);
		statusCombo.select(0);

		gridData = new GridData();
		gridData.widthHint = 220;
		statusCombo.setLayoutData(gridData);

		// Rechecks whether an alternate number is needed for the new status. The warning hides
		// only when the alternate combo is shown with a real device chosen, meaning index above 0
		// and not the new number entry.
		statusCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				altNumCombo.setVisible(isRequireAltNum());
				altNumLabel.setVisible(isRequireAltNum());
				if (altNumCombo.isVisible() && altNumCombo.getSelectionIndex() > 0
						&& !isNewNumberItem(altNumCombo.getText()))
					warningComp.setVisible(false);
				else
					warningComp.setVisible(isRequireAltNum());

				// Offline and mobile rules do not depend on location, so location is forced to
				// Anywhere and locked.
				if (isSelectedStatusOffline() || isSelectedStatusMobile()) {
					locationCombo.select(locationCombo.indexOf(ANY_LOCATION_TEXT));
					locationCombo.setEnabled(false);
				} else
					locationCombo.setEnabled(true);
			}
		});

		Label label2 = new Label(set1Composite, SWT.WRAP);
		label2.setText(Messages.label_location2);
		label2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		locationCombo = new Combo(set1Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		for (String locationName : locationNames)
			locationCombo.add(locationName);
		locationCombo.select(0);

		gridData = new GridData();
		gridData.widthHint = 220;
		locationCombo.setLayoutData(gridData);

		locationCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A location change rechecks for duplicate devices and blocks leaving the page
				// while the error stands.
				if (isDupDeviceInUse()) {
					page.setErrorMessage(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.dup_device_in_rule);
					page.setValid(false);
				} else {
					page.setErrorMessage(null);
					page.setValid(true);
				}
			}
		});

		Label label3 = new Label(set1Composite, SWT.WRAP);
		label3.setText(Messages.label_caller);
		label3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Caller choices: 0 is anyone, 1 opens the person lookup, and 2, when present, holds the
		// chosen person's short name.
		callerIDCombo = new Combo(set1Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		callerIDCombo.add(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anyone, 0);
		callerIDCombo.add(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.a_person, 1);
		callerIDCombo.select(0);

		gridData = new GridData();
		gridData.widthHint = 220;
		callerIDCombo.setLayoutData(gridData);

		callerIDCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// After the lookup dialog closes, callerID is read back from the
				// temp_pref_callerID preference. On OK it replaces any earlier custom entry at
				// index 2; on cancel the selection goes to 0 when there is no custom entry, or
				// back to the existing one at 2.
				int selItemIndex = callerIDCombo.getSelectionIndex();
				if (selItemIndex == 1) {
					Shell shell = page.getShell();
					CallerLookupDialog cld = new CallerLookupDialog(shell, SWT.NONE);
					int result = cld.open();
					callerID = TelephonyUIPlugin.getDefault().getPluginPreferences().getString("temp_pref_callerID");
					String shortCallerID = parseCaller(callerID);
					if (result == Window.OK) {
						if (callerIDCombo.getItemCount() >= 3)
							callerIDCombo.remove(2);
						callerIDCombo.add(shortCallerID, 2);
						callerIDCombo.setText(shortCallerID);
					} else {
						if (callerIDCombo.getItemCount() == 2) {
							callerIDCombo.select(0);
						} else {
							callerIDCombo.select(callerIDCombo.getItemCount() - 1);
						}
					}
				}
			}
		});

		Label label4 = new Label(set1Composite, SWT.WRAP);
		label4.setText(Messages.label_daytime);
		label4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Time choices follow the caller combo's layout: 0 is anytime, 1 opens TimeFrameDialog,
		// and 2 holds the formatted custom range.
		dayTimeCombo = new Combo(set1Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		dayTimeCombo.add(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anytime, 0);
		dayTimeCombo.add(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.timeframe);
		dayTimeCombo.select(0);
		gridData = new GridData();
		gridData.widthHint = 220;
		dayTimeCombo.setLayoutData(gridData);
		dayTimeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same flow as the caller combo, reading the raw range from the temp_pref_timespan
				// preference and formatting it with parseTimespan for display.
				int selItemIndex = dayTimeCombo.getSelectionIndex();
				if (selItemIndex == 1) {
					Shell shell = page.getShell();
					TimeFrameDialog rd = new TimeFrameDialog(shell);
					int result = rd.open();
					timespan = TelephonyUIPlugin.getDefault().getPluginPreferences().getString("temp_pref_timespan");
					String shortTimeSpan = parseTimespan(timespan);
					if (result == Window.OK) {
						if (dayTimeCombo.getItemCount() >= 3)
							dayTimeCombo.remove(2);
						dayTimeCombo.add(shortTimeSpan, 2);
						dayTimeCombo.setText(shortTimeSpan);
					} else {
						if (dayTimeCombo.getItemCount() == 2) {
							dayTimeCombo.select(0);
						} else {
							dayTimeCombo.select(dayTimeCombo.getItemCount() - 1);
						}
					}
				}
			}
		});

		// Bracket image between the condition and number columns, centred vertically.
		Label lbl = new Label(editRuleGroup, SWT.NO_FOCUS);
		ImageDescriptor bracket = Activator.getImageDescriptor("icons/bracket.png");
		lbl.setImage(bracket.createImage());
		gridData = new GridData();
		gridData.verticalAlignment = SWT.CENTER;
		lbl.setLayoutData(gridData);

		Composite set2Composite = new Composite(editRuleGroup, SWT.NONE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		set2Composite.setLayoutData(gridData);
		set2Composite.setLayout(new GridLayout(2, false));

		Label label = new Label(set2Composite, SWT.WRAP);
		label.setText(Messages.label_preferred_number);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		// Filled later by setUpItems with computers included and device data from index 0.
		resultCombo = new Combo(set2Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

		gridData = new GridData();
		gridData.widthHint = 220;
		gridData.horizontalSpan = 2;
		resultCombo.select(0);
		resultCombo.setLayoutData(gridData);

		// A new preferred number can change whether an alternate is needed and can duplicate a
		// fallback, so both are rechecked.
		resultCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				altNumCombo.setVisible(isRequireAltNum());
				altNumLabel.setVisible(isRequireAltNum());
				warningComp.setVisible((isRequireAltNum() && (altNumCombo.getSelectionIndex() == 0 || isNewNumberItem(altNumCombo.getText()))));
				if (isDupDeviceInUse()) {
					page.setErrorMessage(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.dup_device_in_rule);
					page.setValid(false);
				} else {
					page.setErrorMessage(null);
					page.setValid(true);
				}
			}
		});

		Label label5 = new Label(set2Composite, SWT.WRAP);
		label5.setText(Messages.label_no_answer_1);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label5.setLayoutData(gridData);

		// First no-answer fallback; index 0 means none, devices follow from index 1, and computers
		// are left out.
		backup1Combo = new Combo(set2Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

		gridData = new GridData();
		gridData.widthHint = 220;
		backup1Combo.setLayoutData(gridData);
		backup1Combo.select(0);

		backup1Combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The second fallback is usable only while a first one is chosen.
				backup2Combo.setEnabled((backup1Combo.getSelectionIndex() > 0) ? true : false);
				altNumCombo.setVisible(isRequireAltNum());
				altNumLabel.setVisible(isRequireAltNum());
				warningComp.setVisible((isRequireAltNum() && (altNumCombo.getSelectionIndex() == 0 || isNewNumberItem(altNumCombo.getText()))));

				if (isDupDeviceInUse()) {
					page.setErrorMessage(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.dup_device_in_rule);
					page.setValid(false);
				} else {
					page.setErrorMessage(null);
					page.setValid(true);
				}
			}
		});

		Label label6 = new Label(set2Composite, SWT.WRAP);
		label6.setText(Messages.label_no_answer_2);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label6.setLayoutData(gridData);

		// Second no-answer fallback, filled the same way as the first so their indexes line up.
		backup2Combo = new Combo(set2Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

		gridData = new GridData();
		gridData.widthHint = 220;
		backup2Combo.setLayoutData(gridData);
		backup2Combo.select(0);
		backup2Combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				altNumCombo.setVisible(isRequireAltNum());
				altNumLabel.setVisible(isRequireAltNum());
				warningComp.setVisible((isRequireAltNum() && (altNumCombo.getSelectionIndex() == 0 || isNewNumberItem(altNumCombo.getText()))));
				if (isDupDeviceInUse()) {
					page.setErrorMessage(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.dup_device_in_rule);
					page.setValid(false);
				} else {
					page.setErrorMessage(null);
					page.setValid(true);
				}
			}
		});

		altNumLabel = new Label(set2Composite, SWT.WRAP);
		altNumLabel.setText(Messages.alt_num_label);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		altNumLabel.setLayoutData(gridData);

		altNumCombo = new Combo(set2Composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 220;
		gridData.horizontalSpan = 2;
		altNumCombo.setLayoutData(gridData);

		altNumCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Duplicates are checked first; warning visibility is updated only when no
				// duplicate is found.
				if (isDupDeviceInUse()) {
					page.setErrorMessage(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.dup_device_in_rule);
					page.setValid(false);
				} else {
					page.setErrorMessage(null);
					page.setValid(true);
					if (altNumCombo.getSelectionIndex() == 0
							|| isNewNumberItem(altNumCombo.getText()))
						warningComp.setVisible(true);
					else
						warningComp.setVisible(false);
				}
				// Choosing the new number entry opens the preferred numbers page; savePrefs
				// refuses to save while this entry stays selected.
				if (isNewNumberItem(altNumCombo.getText())) {
					displayPreferredNumbersPreferences();
				}
			}
		});

		// Warning row spans the edit group's three columns.
		warningComp = new Composite(editRuleGroup, SWT.NONE);
		warningComp.setLayout(new GridLayout(2, false));
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;
		warningComp.setLayoutData(gridData);

		Label warningIcon = new Label(warningComp, SWT.NONE);
		ImageDescriptor warningImage = Activator.getImageDescriptor("icons/warning_icon.png");
		warningIcon.setImage(warningImage.createImage());
		warningIcon.setLayoutData(new GridData());

		Link warningDescription = new Link(warningComp, SWT.WRAP);
		warningDescription.setText(Messages.warning_link);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		warningDescription.setLayoutData(gridData);

		// The link opens a warning dialog with the ineffective rule text.
		warningDescription.addSelectionListener(new SelectionAdapter() {
			/** {@inheritDoc} */
			@Override
			public void widgetSelected(SelectionEvent e) {
				MessageDialog.openWarning(null, Messages.ineffective_rule_title, Messages.ineffective_rule);
			}
		});

		// Fills the table and device combos, then starts with the edit group hidden.
		setUpItems();
		modeChange(NO_MODE);

		return scrolled;
	}

	/**
	 * Switches the edit group between its states and records currentMode for savePrefs. ADD_MODE
	 * resets each combo to its first choice with Anywhere as location, EDIT_MODE loads the rule at
	 * current_index, and any other value hides the group and clears the selection.
	 */
	private void modeChange(int mode) {
		currentMode = mode;

		switch (mode) {
		case ADD_MODE:
			// Clears the child colouring of the previous rule before current_index is reset to -1.
			removeSelectionColor(current_index);
			editRuleGroup.setText(Messages.label_new_rule);
			statusCombo.select(0);
			locationCombo.setEnabled(true);
			locationCombo.select(locationCombo.indexOf(ANY_LOCATION_TEXT));
			callerIDCombo.select(0);
			dayTimeCombo.select(0);
			resultCombo.select(0);
			resultCombo.setEnabled(true);
			// Drops custom caller and time entries left at index 2 by an earlier rule.
			if (callerIDCombo.getItemCount() >= 3)
				callerIDCombo.remove(2);
			callerIDCombo.select(0);

			if (dayTimeCombo.getItemCount() >= 3)
				dayTimeCombo.remove(2);

			backup1Combo.select(0);
			backup1Combo.setEnabled(true);
			backup2Combo.select(0);
			backup2Combo.setEnabled(false);
			altNumCombo.select(0);
			altNumCombo.setEnabled(true);
			// Alternate combo, its label and the warning follow isRequireAltNum for these reset
			// choices.
			altNumCombo.setVisible(isRequireAltNum());
			altNumLabel.setVisible(isRequireAltNum());
			warningComp.setVisible(isRequireAltNum());

			current_index = -1;
			conditionsTable.deselectAll();
			removeBtn.setEnabled(false);
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);

			statusCombo.setEnabled(true);
			locationCombo.setEnabled(true);
			callerIDCombo.setEnabled(true);
			dayTimeCombo.setEnabled(true);
			editRuleGroup.setVisible(true);
			callerID = "";
			timespan = "";

			ringtime1 = "10";
			ringtime2 = "10";
			page.setErrorMessage(null);
			page.setValid(true);
			break;

		case EDIT_MODE:
			// EDIT_MODE needs a selected rule; with none, only currentMode changes.
			if (current_index < 0)
				return;

			// The condition is read from the tree item, whose position matches allconditions at
			// the same index.
			SUTEndpointCondition condition = (SUTEndpointCondition) conditionsTable.getItem(current_index).getData(
					"condition");

			// Each combo is set by matching its item text against the text the table shows for
			// that column; no match leaves the earlier selection.
			String selString = getTableString(current_index, 2);
			String[] items = statusCombo.getItems();
			for (int i = 0; i < items.length; i++) {
				if (!(items[i].equals(selString)))
					continue;
				statusCombo.select(i);
				break;
			}

			selString = getTableString(current_index, 3);
			String[] items2 = locationCombo.getItems();
			// The error is set for each non-matching item and cleared on a match, so it stays only
			// when the stored name is missing from the list. For items A, Anywhere, B and stored
			// B, the first two passes set the error and the third clears it.
			for (int i = 0; i < items2.length; i++) {
				if (items2[i].equals(selString)) {
					locationCombo.select(i);
					page.setErrorMessage(null);
					page.setValid(true);
					break;
				}
				page.setErrorMessage(SwtUtils.wrapLeftToRightEmbedding(Messages.location_name_changed));
				page.setValid(false);
			}

			selString = getTableString(current_index, 6);
			String[] items3 = resultCombo.getItems();
			for (int i = 0; i < items3.length; i++) {
				if (!(items3[i].equals(selString)))
					continue;
				resultCombo.select(i);
				break;
			}

			// Fallbacks have no table column, so they are matched on the display text of the
			// condition's endpoint keys.
			String key = condition.getNoAnswerEndpointKey();
			if (key != null) {
				selString = getEndpointDisplayValue(key);
				String[] items4 = backup1Combo.getItems();
				for (int i = 0; i < items4.length; i++) {
					if (!(items4[i].equals(selString)))
						continue;
					backup1Combo.select(i);
					break;
				}
				backup2Combo.setEnabled(true);
			} else {
				backup1Combo.select(0);
				backup2Combo.setEnabled(false);
			}

			key = condition.getNoAnswerEndpointKey2();
			if (key != null) {
				selString = getEndpointDisplayValue(key);
				// backup1Combo items give the index for backup2Combo; setUpItems fills both combos
				// the same way, so the indexes agree.
				String[] items5 = backup1Combo.getItems();
				for (int i = 0; i < items5.length; i++) {
					if (!(items5[i].equals(selString)))
						continue;
					backup2Combo.select(i);
					break;
				}
			} else {
				backup2Combo.select(0);
			}

			// Three cases: no alternate and none needed hides the row; no alternate but one needed
			// shows the prompt and warning; a stored alternate is shown and selected.
			key = condition.getAlternateEndpointKey();
			if (key == null && !isRequireAltNum()) {
				altNumCombo.select(0);
				altNumCombo.setVisible(false);
				altNumLabel.setVisible(false);
				warningComp.setVisible(false);
			} else if (key == null && isRequireAltNum()) {
				altNumCombo.select(0);
				altNumCombo.setVisible(true);
				altNumLabel.setVisible(true);
				warningComp.setVisible(true);
			} else {
				altNumCombo.setVisible(true);
				altNumLabel.setVisible(true);
				warningComp.setVisible(false);
				selString = getEndpointDisplayValue(key);
				String[] items6 = altNumCombo.getItems();
				for (int i = 0; i < items6.length; i++) {
					if (!(items6[i].equals(selString)))
						continue;
					altNumCombo.select(i);
					break;
				}
			}

			// Column 4 holds the caller text; anything but the anyone text becomes the custom
			// entry at index 2, and the raw caller ID is kept for saving.
			String valueFromTable = conditionsTable.getItem(current_index).getText(4);

			if (callerIDCombo.getItemCount() >= 3)
				callerIDCombo.remove(2);
			if (!valueFromTable.equals(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anyone)) {
				callerIDCombo.add(valueFromTable);
				callerIDCombo.select(2);
				callerID = ((SUTEndpointCondition) conditionsTable.getItem(current_index).getData("condition"))
						.getCaller();
			} else {
				callerIDCombo.select(0);
				callerID = "";
			}
			// Column 5 joins range and zone; likewise anything but the anytime text becomes entry
			// 2, and the raw range is kept.
			valueFromTable = conditionsTable.getItem(current_index).getText(5);

			if (dayTimeCombo.getItemCount() >= 3)
				dayTimeCombo.remove(2);
			if (!valueFromTable.equals(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anytime)) {
				dayTimeCombo.add(valueFromTable);
				dayTimeCombo.select(2);
				timespan = ((SUTEndpointCondition) conditionsTable.getItem(current_index).getData("condition"))
						.getTimerange();
			} else {
				dayTimeCombo.select(0);
			}

			// Regular rules are fully editable; up is disabled on the first rule and down on the
			// last rule above the permanent one, and location stays locked for offline rules.
			if (!((SUTEndpointCondition) allconditions.get(current_index)).isDefault()) {
				editRuleGroup.setText(Messages.label_edit_rule);
				removeBtn.setEnabled(true);

				if (current_index == 0)
					upBtn.setEnabled(false);
				else
					upBtn.setEnabled(true);

				if (current_index == rule_size - 2) // the last rule is the permanent one
					downBtn.setEnabled(false);
				else
					downBtn.setEnabled(true);

				statusCombo.setEnabled(true);
				locationCombo.setEnabled(!isSelectedStatusOffline());
				callerIDCombo.setEnabled(true);
				dayTimeCombo.setEnabled(true);
				resultCombo.setEnabled(true);

				backup1Combo.setEnabled(true);
				backup2Combo.setEnabled(backup1Combo.getSelectionIndex() > 0 ? true : false);
				altNumCombo.setEnabled(true);
			} else {
				// The permanent rule keeps its conditions locked; its numbers are editable only
				// when the provider allows permanent rule changes and multipleEndpointsAllowed
				// holds.
				editRuleGroup.setText(Messages.label_permanent_rule);
				removeBtn.setEnabled(false);
				upBtn.setEnabled(false);
				downBtn.setEnabled(false);

				statusCombo.setEnabled(false);
				locationCombo.setEnabled(false);
				callerIDCombo.setEnabled(false);
				dayTimeCombo.setEnabled(false);
				if (STICallServiceProvider.getInstance().isAllowPermanentRuleChanges() && multipleEndpointsAllowed) {
					resultCombo.setEnabled(true);
					backup1Combo.setEnabled(true);
					backup2Combo.setEnabled(backup1Combo.getSelectionIndex() > 0 ? true : false);
					altNumCombo.setEnabled(true);
				} else {
					resultCombo.setEnabled(false);
					altNumCombo.setEnabled(false);
					backup1Combo.setEnabled(false);
					backup2Combo.setEnabled(false);

				}

			}
			editRuleGroup.setVisible(true);
			break;

		default:
			// NO_MODE and any unknown value clear the colouring and selection, reset the combos
			// and hide the edit group; location goes to index 0 here, not to Anywhere.
			removeSelectionColor(current_index);
			conditionsTable.deselectAll();
			current_index = -1;
			statusCombo.select(0);
			locationCombo.setEnabled(true);
			locationCombo.select(0);
			callerIDCombo.select(0);
			dayTimeCombo.select(0);
			resultCombo.select(0);
			resultCombo.setEnabled(true);
			backup1Combo.select(0);
			backup1Combo.setEnabled(true);
			backup2Combo.select(0);
			backup2Combo.setEnabled(false);
			altNumCombo.select(0);
			altNumCombo.setEnabled(true);

			removeBtn.setEnabled(false);
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);

			statusCombo.setEnabled(true);
			locationCombo.setEnabled(true);

			editRuleGroup.setVisible(false);
			callerID = "";
			timespan = "";

			ringtime1 = "10";
			ringtime2 = "10";
			// Clears any duplicate or location error left from the previous edit.
			page.setErrorMessage(null);
			page.setValid(true);
		}
	}

	/**
	 * Deletes the selected rule and saves at once, pushing the shorter list to EndpointManager and
	 * STICallServiceProvider and updating the preferred endpoint. NO_MODE runs before the tree is
	 * rebuilt, so removeSelectionColor can still find the old row at current_index.
	 */
	private void removeCurrentCondition() {

		if (current_index < 0)
			return;

		allconditions.remove(current_index);
		EndpointManager.clearConditions();
		EndpointManager.addConditions(allconditions);
		EndpointManager.saveSettings();
		STICallServiceProvider.getInstance().saveRules();
		EndpointManager.updatePreferredEndpoint();
		modeChange(NO_MODE);
		setUpConditionsTable();

	}

	/**
	 * Rebuilds the rule tree and all four device combos from the current endpoints, then reselects
	 * the current rule if there is one. resultCombo has devices from index 0 including computers;
	 * the backup combos have the none entry at 0; altNumCombo has a prompt at 0, then devices,
	 * then the new number entry last.
	 */
	private void setUpItems() {
		setUpConditionsTable();

		resultCombo.removeAll();
		populateDeviceCombo(resultCombo, 1);
		resultCombo.select(0);

		backup1Combo.removeAll();
		backup1Combo.add(Messages.RNA_no);
		populateDeviceCombo(backup1Combo, 0);
		backup1Combo.select(0);

		backup2Combo.removeAll();
		backup2Combo.add(Messages.RNA_no);
		populateDeviceCombo(backup2Combo, 0);
		backup2Combo.select(0);

		altNumCombo.removeAll();
		altNumCombo.add(Messages.select_alt_num, 0);
		populateDeviceCombo(altNumCombo, 0);
		altNumCombo.add(SwtUtils.removeMnemonic(Messages.new_number));
		altNumCombo.select(0);

		// Reselecting reloads the edit group from the rebuilt combos.
		if (current_index != -1)
			selectRow(current_index);

	}

	/**
	 * Appends one item per filtered endpoint and stores its descriptor under key_ plus the item's
	 * combo index, counting from the items already present. Unless includeComputers is 1, computer
	 * endpoints are skipped. In a combo that already holds a none entry, the first device is
	 * stored as key_1, so index 0 has no device.
	 */
	private void populateDeviceCombo(Combo combo, int includeComputers) {
		List<EndpointDescriptor> endpoints = getFilteredEndpoints();
		int idx = combo.getItemCount();
		for (int i = 0; i < endpoints.size(); i++) {
			EndpointDescriptor e = endpoints.get(i);
			if (includeComputers == 1 || !e.isComputer()) {
				// Item text is the label with display value, else the display value alone, else
				// the description.
				if (e.getDisplayValue() != null) {
					if (e.getLabel() != null && !e.getLabel().trim().equals(""))
						combo.add(NLS.bind(Messages.preferred_device_display_format, e.getLabel(), e.getDisplayValue()));
					else
						combo.add(e.getDisplayValue());
				} else
					combo.add(e.getDescription());
				combo.setData(key_ + idx++, e);
			}
		}
	}

	/**
	 * Clears and refills the tree from allconditions after dropping expired time range rules. Each
	 * rule becomes an expanded top-level item with up to three children, in order first fallback,
	 * second fallback, alternate, each showing only column 6.
	 */
	private void setUpConditionsTable() {
		conditionsTable.removeAll();
		expandBtn.setEnabled(false);
		collapseBtn.setEnabled(false);

		removeExpiredConditions();
		// Taken after expired rules are removed, so it matches the rows built below.
		rule_size = allconditions.size();

		// With no rules, expand and collapse stay disabled.
		if (rule_size == 0)
			return;

		for (int i = 0; i < rule_size; i++) {

			SUTEndpointCondition condition = (SUTEndpointCondition) allconditions.get(i);

			TreeItem parent_item = new TreeItem(conditionsTable, SWT.NONE);

			for (int j = 0; j < conditionsTable.getColumnCount(); j++) {
				parent_item.setText(j, getTableString(i, j));
			}

			// row_num maps later selections back to allconditions; child rows get none.
			parent_item.setData("row_num", i);
			parent_item.setData("condition", condition);

			if (condition.getNoAnswerEndpointKey() != null) {
				TreeItem first_item = new TreeItem(parent_item, SWT.NONE);
				first_item.setText(6, getEndpointDisplayValue(condition.getNoAnswerEndpointKey()));
			}

			if (condition.getNoAnswerEndpointKey2() != null) {
				TreeItem second_item = new TreeItem(parent_item, SWT.NONE);
				second_item.setText(6, getEndpointDisplayValue(condition.getNoAnswerEndpointKey2()));
			}

			if (condition.getAlternateEndpointKey() != null) {
				TreeItem alt_item = new TreeItem(parent_item, SWT.NONE);
				alt_item.setText(6, getEndpointDisplayValue(condition.getAlternateEndpointKey()));
			}

			// Expand and collapse are enabled once any rule has a first fallback or an alternate
			// number.
			if (condition.getNoAnswerEndpointKey() != null || condition.getAlternateEndpointKey() != null) {
				expandBtn.setEnabled(true);
				collapseBtn.setEnabled(true);
			}
			parent_item.setExpanded(true);
			// Default rules get the lock image in column 1, which getTableString leaves empty.
			if (condition.isDefault())
				parent_item.setImage(1, Activator.getImageDescriptor("icons/ST_Lock.png").createImage());
		}
		conditionsTable.layout();
	}

	/*
	 * This returns the string for a specific row and column. No checking is done
	 * on parameters.
	 */
	private String getTableString(int row, int col) {
		// Row 0, column 0 gives "1"; column 5 joins the trimmed range text with the zone suffix,
		// so a rule without a range shows the anytime text alone.
		SUTEndpointCondition condition = (SUTEndpointCondition) allconditions.get(row);

		switch (col) {

		case 0:
			return Integer.toString(row + 1);
		case 1:
			return "";
		case 2:
			return getDisplayStatus(condition.getStatus());
		case 3:
			return getDisplayLocationName(condition.getLocationName());
		case 4:
			return parseCaller(condition.getCaller());
		case 5:
			return parseTimespan(condition.getTimerange()).trim() + parseTimeZone(condition);
		case 6:
			return getEndpointDisplayValue(condition.getPreferredEndpointKey());
		}
		return null;
	}

	/** {@inheritDoc} */
	public void init(IWorkbench workbench) {
	}

	/** {@inheritDoc} */
	@Override
	public void performApply() {
		// A failed save keeps the edit group open and moves focus to the preferred number combo.
		if (savePrefs()) {
			modeChange(NO_MODE);
		} else {
			resultCombo.setFocus();
		}
	}

	/**
	 * Stores the rule being added or edited and saves all rules.
	 * 
	 * @return <code>true</code> if the page may be left, and
	 *         <code>false</code> otherwise
	 */
	private boolean savePrefs() {
		// Nothing to save while no rule is being added or edited.
		if (currentMode == NO_MODE || !editRuleGroup.isVisible())
			return true;

		// A needed alternate number must be a real device, not the prompt at 0 or the new number
		// entry.
		if (altNumCombo.isVisible() && (altNumCombo.getSelectionIndex() == 0 || isNewNumberItem(altNumCombo.getText()))) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.routing_calls,
					Messages.select_alt_num2);
			return false;
		}

		// The Anywhere text is stored as ANY_LOCATION_VALUE.
		String loc = locationCombo.getItem(locationCombo.getSelectionIndex());
		if (loc.equals(ANY_LOCATION_TEXT))
			loc = ANY_LOCATION_VALUE;

		// Caller indexes 0 and 1 both mean anyone, so only the custom entry at 2 keeps callerID.
		if (callerIDCombo.getSelectionIndex() < 2)
			callerID = null;

		// The user's current zone offset in milliseconds becomes part of the rule key, and is
		// forced to 0 when there is no time range. A zone one hour ahead of UTC with no daylight
		// shift in effect gives 3600000.
		String userTimeZoneId = STICallServiceProvider.getInstance().getUserTimezoneId();
		TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneId);
		int timeZoneOffset = userTimeZone.getOffset(System.currentTimeMillis());// offset in milliseconds

		if (dayTimeCombo.getSelectionIndex() < 2) {
			timespan = null;
			timeZoneOffset = 0;
		}

		// canReplace receives the index of another rule with the same key; canAdd starts as the
		// list size.
		String key = "";
		int canReplace = -1;
		int canAdd = allconditions.size();

		// Editing the permanent rule skips the duplicate check, leaving canReplace at -1.
		if (!(currentMode == EDIT_MODE && ((SUTEndpointCondition) allconditions.get(current_index)).isDefault())) {
			// Location, status, caller, time span and offset joined by underscores; a null caller
			// or span appears as the text null, so an Available rule for anywhere, anyone and any
			// time gives $*$_2_null_null_0.
			key = loc + "_" + getStatusComboValue() + "_" + callerID + "_" + timespan + "_" + timeZoneOffset;

			// The rule being edited is skipped so it does not match itself, and default rules are
			// never candidates.
			for (int k = 0; k < canAdd; k++) {
				if (k == current_index)
					continue;

				if (!((SUTEndpointCondition) allconditions.get(k)).isDefault()) {
					if (((SUTEndpointCondition) allconditions.get(k)).getKey().equals(key)) {
						canReplace = k;
						break;
					}
				}
			}

			if (canReplace != -1) {
				boolean result = MessageDialog.openQuestion(null, Messages.replace_rule_title,
						NLS.bind(Messages.replace_rule, Integer.valueOf(canReplace + 1)));
				// Declining the replacement stops the save but still returns true, so the page may
				// be left with nothing stored.
				if (!result)
					return true;
			}
		}

		// New condition: preferred device first, fallbacks only when chosen and with ring times
		// from ringtime1 and ringtime2, and an alternate only when its combo is shown.
		if (currentMode == ADD_MODE) {
			try {
				SUTEndpointCondition condition = new SUTEndpointCondition(getStatusComboValue(), loc,
						getSelectedDeviceKey(resultCombo), null);

				condition.setCaller(callerID);
				condition.setTimerange(timespan);
				if (backup1Combo.getSelectionIndex() > 0) {
					condition.setNoAnswerEndpointKey(getSelectedDeviceKey(backup1Combo));
					// The second fallback below is set only together with the first, matching the
					// combo enabling.
					condition.setNoAnswerSeconds(new Integer(ringtime1));
				}

				// Make sure second Endpoint is settable only if first one is
				// chosen
				if (backup1Combo.getSelectionIndex() > 0 && backup2Combo.getSelectionIndex() > 0) {
					condition.setNoAnswerEndpointKey2(getSelectedDeviceKey(backup2Combo));
					condition.setNoAnswerSeconds2(new Integer(ringtime2));
				}
				if (altNumCombo.isVisible() && altNumCombo.getSelectionIndex() > 0)
					condition.setAlternateEndpoint(getSelectedDeviceKey(altNumCombo));

				// A replaced rule keeps its position. Otherwise the new rule goes just before the
				// last one: with three rules it is inserted at index 2 and the permanent rule
				// moves to 3, and with none it goes to 0.
				if (canReplace != -1) {
					allconditions.remove(canReplace);
					allconditions.add(canReplace, condition);
				} else {
					// keep the last rule last
					allconditions.add((canAdd == 0) ? 0 : canAdd - 1, condition);
				}
			} catch (IllegalArgumentException e) {
				// A rejected condition is logged and left out, while the save below still runs.
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, e.getMessage());
			}

		} else if (currentMode == EDIT_MODE) {

			// Edits change the selected condition in place; removing a duplicate at canReplace
			// cannot lose it because the reference is already held.
			SUTEndpointCondition condition = (SUTEndpointCondition) allconditions.get(current_index);
			condition.setStatus(getStatusComboValue());
			condition.setLocationName(loc);
			condition.setCaller(callerID);
			condition.setTimerange(timespan);
			if (canReplace != -1)
				allconditions.remove(canReplace);
			condition.setPreferredEndpoint(getSelectedDeviceKey(resultCombo));

			if (backup1Combo.getSelectionIndex() > 0) {
				condition.setNoAnswerEndpointKey(getSelectedDeviceKey(backup1Combo));
				condition.setNoAnswerSeconds(new Integer(ringtime1));
			} else {
				// A cleared fallback gets a null key and 10 seconds.
				condition.setNoAnswerEndpointKey((String) null);
				condition.setNoAnswerSeconds((Integer) 10);
			}

			if (backup1Combo.getSelectionIndex() > 0 && backup2Combo.getSelectionIndex() > 0) {
				condition.setNoAnswerEndpointKey2(getSelectedDeviceKey(backup2Combo));
				condition.setNoAnswerSeconds2(new Integer(ringtime2));
			} else {
				condition.setNoAnswerEndpointKey2((String) null);
				condition.setNoAnswerSeconds2((Integer) 10);
			}

			if (altNumCombo.isVisible() && altNumCombo.getSelectionIndex() > 0)
				condition.setAlternateEndpoint(getSelectedDeviceKey(altNumCombo));
			else {
				condition.setAlternateEndpoint(null);
			}
		}

		// All rules are checked before anything is written; on success the list is pushed, saved,
		// reloaded and redrawn.
		if (isAllRulesValid()) {
			EndpointManager.clearConditions();
			EndpointManager.addConditions(allconditions);
			STICallServiceProvider.getInstance().saveRules();
			EndpointManager.saveSettings(false, 0);
			EndpointManager.updatePreferredEndpoint();
			// Reloading replaces the working list with what EndpointManager now holds, so later
			// indexes follow the saved order.
			allconditions = EndpointManager.getConditions();
			setUpConditionsTable();
		} else {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.routing_calls, Messages.error);
			return false;
		}

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean performOk() {
		// Leaving the page clears both static references; a failed save keeps the dialog open.
		if (savePrefs()) {
			page = null;
			PreferencesUtil.setCallRoutingPreferencePage(null);
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean performCancel() {
		// Cancel only unregisters the page; the static page field keeps its value.
		PreferencesUtil.setCallRoutingPreferencePage(null);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void performDefaults() {
		// Defaults only closes the edit group; saved rules are left untouched.
		modeChange(NO_MODE);
	}

	/** {@inheritDoc} */
	public void refreshPage() {
		// Acts on the static page, which may be another instance than the one called, and does
		// nothing after performOk.
		if (page != null) {
			page.setUpItems();
		}
	}

	// Selection Getters
	/**
	 * compute the location name String from the stored location value
	 * 
	 * @param loc
	 *            the location name stored in the <code>SUTEndpointCondition</code>.
	 *            This could be either a specific location name or $*$ which
	 *            means Anywhere
	 * @return the appropriate string name for this location value
	 */
	private String getDisplayLocationName(String loc) {
		// Null passes through, the stored Anywhere marker becomes its display text, and other
		// names are returned as stored.
		if (loc == null)
			return loc;
		if (loc.equals(ANY_LOCATION_VALUE))
			return ANY_LOCATION_TEXT;
		return loc;
	}

	/** Compute the string display name from status value */
	private String getDisplayStatus(int statusValue) {

		// Status codes 0 to 7 map to display text and any other value shows as unknown;
		// getStatusComboValue performs the reverse mapping.
		String status = Messages.status_unknown;

		switch (statusValue) {

		case 1:
			status = Messages.status_offline;
			break;
		case 2:
			status = Messages.status_available;
			break;
		case 3:
			status = Messages.status_away;
			break;
		case 4:
			status = Messages.status_meeting;
			break;
		case 5:
			status = Messages.status_dnd;
			break;
		case 6:
			status = Messages.status_online;
			break;
		case 7:
			status = Messages.status_mobile_any;
			break;
		case 0:
			status = Messages.status_any;
			break;
		}

		return status;
	}

	/**
	 * Determines if the <code>statusCombo</code> current selection is the meaning
	 * "Offline".
	 * 
	 * @return <code>true</code> if the current selection is offline and
	 *         <code>false</code> otherwise
	 */
	private boolean isSelectedStatusOffline() {
		// Compares by text because item positions depend on which optional statuses were added.
		int idx = statusCombo.getSelectionIndex();
		String status = statusCombo.getItem(idx);
		return Messages.status_offline.equals(status);
	}

	/**
	 * Determines if the <code>statusCombo</code> current selection is the meaning
	 * "Mobile".
	 * 
	 * @return <code>true</code> if the current selection is mobile and
	 *         <code>false</code> otherwise
	 */
	private boolean isSelectedStatusMobile() {
		int idx = statusCombo.getSelectionIndex();
		String status = statusCombo.getItem(idx);
		return Messages.status_mobile_any.equals(status);
	}

	/**
	 * Uses the label format when the endpoint has a non-blank label, the display value otherwise,
	 * and an empty string when no endpoint is found.
	 */
	private String getEndpointDisplayValue(String key) {
		EndpointDescriptor endpoint = EndpointManager.getEndpoint(key);
		if (endpoint != null) {
			String label = endpoint.getLabel();
			if (label != null && !label.trim().equals(""))
				return NLS.bind(Messages.preferred_device_display_format, endpoint.getLabel(),
						endpoint.getDisplayValue());
			else
				return endpoint.getDisplayValue();
		}
		return "";
	}

	/**
	 * Decides whether an Any or Offline status rule needs an alternate number, which holds when
	 * the last device in its ringing chain is a computer. Preferred computer with no fallback
	 * gives true; fallback 1 a computer and fallback 2 a non-computer gives false; fallback 1 a
	 * non-computer and fallback 2 a computer gives true. Other statuses never need one.
	 */
	private boolean isRequireAltNum() {
		boolean isRequireAltNum = false;
		int status = getStatusComboValue();
		// any or offline status
		if (status == 0 || status == 1) {
			if (backup1Combo.getSelectionIndex() == 0) {
				isRequireAltNum = getSelectedDevice(resultCombo).isComputer() ? true : false;
			} else {
				isRequireAltNum = getSelectedDevice(backup1Combo).isComputer() ? true : false;
				if (isRequireAltNum)
					// backup1Combo selects computer: an alt number is required
					// unless backup2Combo selects a non-computer device
					isRequireAltNum = backup2Combo.getSelectionIndex() == 0
							|| getSelectedDevice(backup2Combo).isComputer();
				else
					// backup1Combo does not select computer:
					// if backup2Combo selects computer, an alt number is
					// required
					isRequireAltNum = backup2Combo.getSelectionIndex() > 0
							&& getSelectedDevice(backup2Combo).isComputer();
			}
		}
		return isRequireAltNum;
	}

	/**
	 * Retrieves the time range string
	 * 
	 * @param value
	 *            the stored string value
	 * @return The displayable String.
	 */
	public static String parseTimespan(String value) {
		// Null or empty means anytime. Otherwise the first character picks the form: 1 means a
		// weekday mask in characters 1 to 7 with an optional HHmmHHmm window in 8 to 16, and
		// anything else means start and end dates as yyyyMMdd in 1 to 17 with an optional window
		// in 17 to 25.
		if (value == null || value.equals(""))
			return com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anytime;
		else { // Parse date and Time
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf2 = TimeFrameDialog.getSimpleDateFormat();
			String range_label = com.ibm.collaboration.realtime.telephony.sti.strings.Messages.separator_range;
			String time_label = com.ibm.collaboration.realtime.telephony.sti.strings.Messages.separator_time;
			StringBuffer out = new StringBuffer();

			try {
				if (value.substring(0, 1).equals("1")) {// this is day of week
					// Each position shows its day only when it holds the expected letter. For
					// 1M-W-F--09001700 the output is the Mon, Wed and Fri texts each followed by a
					// space, then 09, the time separator, 00, the range separator, 17, the time
					// separator and 00.
					out.append(value.substring(1, 2).equals("M") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Mon + " ") : "");
					out.append(value.substring(2, 3).equals("T") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Tue + " ") : "");
					out.append(value.substring(3, 4).equals("W") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Wed + " ") : "");
					out.append(value.substring(4, 5).equals("H") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Thu + " ") : "");
					out.append(value.substring(5, 6).equals("F") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Fri + " ") : "");
					out.append(value.substring(6, 7).equals("S") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Sat + " ") : "");
					out.append(value.substring(7, 8).equals("U") ? (com.ibm.collaboration.realtime.telephony.sti.strings.Messages.Sun + " ") : "");
					if (value.length() > 8) { // There is a time range
						out.append(value.substring(8, 10));
						out.append(time_label);
						out.append(value.substring(10, 12));
						out.append(range_label);
						out.append(value.substring(12, 14));
						out.append(time_label);
						out.append(value.substring(14, 16));
					}
				} else {// date range
					// Both dates are parsed as yyyyMMdd and reformatted with the TimeFrameDialog
					// format; the optional window is preceded by a space.
					Date dstart = sdf1.parse(value.substring(1, 9));
					Date dend = sdf1.parse(value.substring(9, 17));
					out.append(sdf2.format(dstart));
					out.append(range_label);
					out.append(sdf2.format(dend));
					if (value.length() > 17) { // There is a time range
						out.append(" ");
						out.append(value.substring(17, 19));
						out.append(time_label);
						out.append(value.substring(19, 21));
						out.append(range_label);
						out.append(value.substring(21, 23));
						out.append(time_label);
						out.append(value.substring(23, 25));
					}
				}

			} catch (ParseException e) {
				// An unparseable date makes the whole range read as anytime.
				return com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anytime;
			}
			return out.toString();
		}
	}

	/**
	 * Builds the time zone suffix for a condition with a time range
	 * 
	 * @param cond
	 *            the condition
	 * @return The displayable String.
	 */
	public static String parseTimeZone(SUTEndpointCondition cond) {

		// Empty when the condition has no range; otherwise a space plus the short name of the
		// condition's zone, in daylight form if daylight time is in effect now.
		String out = "";
		if (cond.getTimerange() != null) {
			TimeZone condTZ = TimeZone.getTimeZone(cond.getTimeZoneId());
			boolean inDST = condTZ.inDaylightTime(new Date());
			out = " " + condTZ.getDisplayName(inDST, TimeZone.SHORT, Locale.getDefault());
		}
		return out;
	}

	/**
	 * Parses the caller string
	 * 
	 * @param value
	 *            the stored string value
	 * @return The displayable String.
	 */
	public static String parseCaller(String value) {
		String caller = "";
		// A pid: value is split at the first ::, the part between prefix and separator and the
		// rest going to PeopleUtil.getPerson, so pid:a::b gives a and b. A contact's name
		// overrides the person's display name, and other non-empty values are shown as stored.
		if (value == null || value.equals("")) {
			caller = com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anyone;
		} else if (value.startsWith("pid:")) {
			int prefixLength = "pid:".length();
			int separatorIndex = value.indexOf("::");
			Person person = PeopleUtil.getPerson(value.substring(prefixLength, separatorIndex),
					value.substring(separatorIndex + 2));
			Contact c = ContactMgr.getInstance().getContact(person);
			if (c != null)
				person.setDisplayName(c.getName());
			if (person != null) {
				caller = person.getDisplayName();
			} else {
				caller = com.ibm.collaboration.realtime.telephony.sti.strings.Messages.anyone;
			}
		} else
			caller = value;
		return caller;
	}

	/**
	 * Matches the new number entry by text, with the mnemonic removed as in setUpItems.
	 */
	private static boolean isNewNumberItem(String numText) {
		return SwtUtils.removeMnemonic(Messages.new_number).equals(numText);
	}

	private void displayPreferredNumbersPreferences() {
		// Runs later on the UI thread, after the current selection event, and switches an open
		// PreferenceDialog to the preferred numbers page through a reflective
		// setCurrentPageId(String) call; other containers are ignored and failures are logged.
		Display.getDefault().asyncExec(new Runnable() {
			/** {@inheritDoc} */
			@Override
			public void run() {
				IPreferencePageContainer container = getContainer();
				if (container instanceof PreferenceDialog) {
					Class containerClass = container.getClass();
					try {
						Method method = containerClass.getMethod("setCurrentPageId", PARMS_1_STRING);
						if (method != null)
							method.invoke(container, new Object[] { preferredNumberPreferencePageId });
					} catch (Throwable t) {
						if (logger.isLoggable(Level.SEVERE))
							logger.log(Level.SEVERE, t.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Maps the combo text back to the stored status code, the reverse of getDisplayStatus; text
	 * that matches no status gives -1.
	 */
	private int getStatusComboValue() {
		int statusValue = -1;
		String selection = statusCombo.getText();

		if (Messages.status_any.equals(selection)) {
			statusValue = 0;
		} else if (Messages.status_online.equals(selection)) {
			statusValue = 6;
		} else if (Messages.status_available.equals(selection)) {
			statusValue = 2;
		} else if (Messages.status_away.equals(selection)) {
			statusValue = 3;
		} else if (Messages.status_meeting.equals(selection)) {
			statusValue = 4;
		} else if (Messages.status_dnd.equals(selection)) {
			statusValue = 5;
		} else if (Messages.status_offline.equals(selection)) {
			statusValue = 1;
		} else if (Messages.status_mobile_any.equals(selection)) {
			statusValue = 7;
		}
		return statusValue;
	}

	/**
	 * Code-driven form of the tree selection listener: clears the old child colouring, resolves
	 * the rule, colours its children and loads it in EDIT_MODE.
	 */
	private void selectRow(int whichRow) {
		removeSelectionColor(previous_index);// remove the color of old selected row

		TreeItem treeItem = conditionsTable.getItem(whichRow);
		TreeItem parentTreeItem = treeItem.getParentItem() == null ? treeItem : treeItem.getParentItem();
		current_index = ((Integer) parentTreeItem.getData("row_num")).intValue();
		previous_index = current_index;
		conditionsTable.setSelection(parentTreeItem);
		TreeItem[] childItems = parentTreeItem.getItems();
		for (int i = 0; i < childItems.length; i++) {
			childItems[i].setBackground(conditionsTable.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			childItems[i].setForeground(conditionsTable.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		}
		modeChange(EDIT_MODE);
	}

	/**
	 * Restores list colours on the child rows of one rule; -1 means no rule and does nothing.
	 */
	private void removeSelectionColor(int whichRow) {
		if (whichRow != -1) {
			TreeItem selectedItem = conditionsTable.getItem(whichRow);
			TreeItem[] childItems = selectedItem.getItems();
			if (childItems != null) {
				for (int i = 0; i < childItems.length; i++) {
					childItems[i].setBackground(conditionsTable.getDisplay().getSystemColor(
							SWT.COLOR_LIST_BACKGROUND));
					childItems[i]
							.setForeground(conditionsTable.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				}

			}

		}
	}

	/**
	 * Endpoints from EndpointManager minus those flagged as non-SUT; each endpoint is cast to
	 * EndpointDescriptorInternal to read the flag.
	 */
	private List<EndpointDescriptor> getFilteredEndpoints() {
		List<EndpointDescriptor> allEndpoints = EndpointManager.getEndpointsToDisplay();
		List<EndpointDescriptor> filteredEndpoints = new ArrayList<EndpointDescriptor>(allEndpoints.size());
		for (EndpointDescriptor endpoint : allEndpoints) {
			if (!((EndpointDescriptorInternal) endpoint).isNonSutEndpoint())
				filteredEndpoints.add(endpoint);
		}

		return filteredEndpoints;
	}

	/**
	 * True when any two of the preferred and fallback combos select the same device, or, while the
	 * alternate combo is shown, when it repeats any of them. Combos at a none or prompt entry
	 * select nothing and never match.
	 */
	private boolean isDupDeviceInUse() {
		if (isSameDevice(resultCombo, backup1Combo) || isSameDevice(resultCombo, backup2Combo)
				|| isSameDevice(backup1Combo, backup2Combo))
			return true;
		if (altNumCombo.isVisible()) {
			if (isSameDevice(resultCombo, altNumCombo) || isSameDevice(backup1Combo, altNumCombo)
					|| isSameDevice(backup2Combo, altNumCombo))
				return true;
		}
		return false;
	}

	/**
	 * Two selections match when their keys are equal or, failing that, their address URIs are
	 * equal; an empty selection never matches.
	 */
	private boolean isSameDevice(Combo combo1, Combo combo2) {
		EndpointDescriptor dup1 = getSelectedDevice(combo1);
		if (dup1 == null)
			return false;
		EndpointDescriptor dup2 = getSelectedDevice(combo2);
		if (dup2 == null)
			return false;

		// Compare keys first
		if (dup1.getKey().equals(dup2.getKey()))
			return true;

		// If keys don't match, compare by addressUri
		if (dup1.getAddressUri().equals(dup2.getAddressUri()))
			return true;

		return false;
	}

	/**
	 * Null when the selected item has no device data, such as a none entry.
	 */
	private String getSelectedDeviceKey(Combo combo) {
		EndpointDescriptor selDevice = getSelectedDevice(combo);
		return selDevice == null ? null : selDevice.getKey();
	}

	/**
	 * Looks up the descriptor stored by populateDeviceCombo under key_ plus the selected index; -1
	 * or an item without data gives null.
	 */
	private EndpointDescriptor getSelectedDevice(Combo combo) {
		int idx = combo.getSelectionIndex();
		if (idx < 0)
			return null;
		EndpointDescriptor selDevice = (EndpointDescriptor) combo.getData(key_ + idx);
		return selDevice;
	}

	/**
	 * Only ranges starting with 3 can expire. The end is the date in characters 9 to 17 plus the
	 * time in 21 to 25, or 2359 unless the range is exactly 25 characters long, parsed in the
	 * local zone.
	 */
	private boolean isConditionExpired(SUTEndpointCondition condition) {

		if (condition.getTimerange() != null) {
			Date now = new Date();
			String timeRange = condition.getTimerange();
			String userTimeZoneId = STICallServiceProvider.getInstance().getUserTimezoneId();
			TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneId);
			int userTimeZoneOffset = userTimeZone.getOffset(System.currentTimeMillis());// in milliseconds
			int localTimeZoneOffset = TimeZone.getDefault().getOffset(now.getTime());
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmm");
			if ((timeRange.charAt(0)) == '3') {
				String endDate = timeRange.substring(9, 17);
				String endTime = "2359";
				if (timeRange.length() == 25) {
					endTime = timeRange.substring(21, 25);
				}
				try {
					Date endDateTime = dateformat.parse(endDate + endTime);
					// Adding the local offset and subtracting the user's moves the end into the
					// user's zone. With local offset 0 and user offset 3600000, an end of 12:00
					// parsed as 12:00 UTC counts as 11:00 UTC, which is 12:00 for the user, and
					// the rule expires once that instant has passed.
					if (endDateTime.getTime() - now.getTime() + localTimeZoneOffset - userTimeZoneOffset < 0) {
						return true;
					}

				} catch (ParseException e) {
					// An unparseable end keeps the rule.
					return false;
				}
			}
		}

		return false;
	}

	/* This function removes the time-based rule for which the timerange has elapsed */

	private void removeExpiredConditions() {

		// Indexes of expired rules are collected in ascending order, and each rule is also removed
		// from EndpointManager by key.
		Vector timeBasedRules = new Vector();
		int counter = 0;
		SUTEndpointCondition condition;
		for (int i = 0; i < allconditions.size(); i++) {
			condition = (SUTEndpointCondition) allconditions.get(i);

			if (isConditionExpired(condition)) {
				timeBasedRules.add(counter++, Integer.valueOf(i));
				EndpointManager.removeCondition(condition.getKey());
			}
		}

		if (timeBasedRules.size() > 0) {

			int whichRow = -1;
			// Removing from the highest index down keeps lower indexes valid: with expired rules
			// at 1 and 3, removing 3 then 1 works, while removing 1 first would shift the other to
			// 2.
			for (int k = timeBasedRules.size() - 1; k >= 0; k--) {
				whichRow = (Integer) timeBasedRules.get(k);
				allconditions.remove(whichRow);
			}

			// Saves and reloads the list only when something expired.
			EndpointManager.saveSettings();
			STICallServiceProvider.getInstance().saveRules();

			allconditions = EndpointManager.getConditions();
		}
	}

	/* validate the rules to make sure no no-answer endpoint is a softphone */
	private boolean isAllRulesValid() {
		// Fails on the first rule whose first or second no-answer endpoint is a SUT softphone;
		// missing keys or endpoints are skipped.
		int endptCount = allconditions.size();

		SUTEndpointCondition condition;
		EndpointDescriptor endpt = null;
		EndpointDescriptor endpt1 = null;

		for (int i = 0; i < endptCount; i++) {
			endpt = null;
			endpt1 = null;
			condition = (SUTEndpointCondition) allconditions.get(i);

			if (condition.getNoAnswerEndpointKey() != null)
				endpt = EndpointManager.getEndpoint(condition.getNoAnswerEndpointKey());

			if (condition.getNoAnswerEndpointKey2() != null) {
				endpt1 = EndpointManager.getEndpoint(condition.getNoAnswerEndpointKey2());
			}

			if ((endpt != null && endpt.isSutSoftphone()) || (endpt1 != null && endpt1.isSutSoftphone())) {
				return false;
			}
		}
		return true;
	}
}
