/*
 * Builds the basics property panel for a tabbed panel element: a combo that picks the tab opened
 * by default, and a table of the element's tabPanel children with buttons to move a tab up, move
 * it down or remove it. The table is always rebuilt from the DOM node returned by getExtraData().
 * Each row stores its tab id as a data key mapped to its label, and the button listeners use that
 * to map selected rows back to ids. Each listener edits the node's children directly, reformats
 * them with formatTabbedPanel, rebuilds the table and lays the group box out again. The table's
 * selection listener decides which buttons are enabled.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TabbedPanelBasicsPanel extends XSPBasicsPanelWithValue {
	/**
	 * Attribute on the tabbed panel element that holds the id of the tab opened by default. The
	 * combo is bound to it, and it is cleared when that tab is removed.
	 */
	private static final String		SELECTED_TAB_ATTR					= "selectedTab";
	private DCCommandButton			_removeTabButton					= null;
	private DCCommandButton			_moveTabUpButton					= null;
	private DCCommandButton			_moveTabDownButton					= null;
	/**
	 * Holds one row per tabPanel child in document order. The row text is the label, and the row
	 * data uses the tab id as key with the label as value.
	 */
	private CustomTable				_tabLayoutTable						= null;

	/**
	 * Each listener is created lazily by its getter and cached, so repeated calls return the same
	 * instance.
	 */
	private Listener				_removeTabButtonListener			= null;
	private Listener				_moveTabUpButtonListener			= null;
	private Listener				_moveTabDownButtonListener			= null;
	/**
	 * The group passed to createGroupBoxContents, kept so the listeners can lay it and its parent
	 * out again after the table changes.
	 */
	private Composite				_groupBox							= null;
	/**
	 * Its lookup is reloaded after a removal so that deleted tabs drop out of the choices.
	 */
	private DCCompositeCombo		_defaultTabCombo					= null;

	public TabbedPanelBasicsPanel(Composite parentPanel, int flags) {
		super(parentPanel, flags);
	}

	@Override
	protected boolean hasGroupBox() {
		return true;
	}

	@Override
	protected void createGroupBoxContents(Group groupBox) {
		//tab layout
		createLabel(ResourceHandler.getString("TabbedPanelBasicsPanel.Tabopenedbydefault"), null, getLabelToolTipText(SELECTED_TAB_ATTR)); //$NON-NLS-1$
		// Blank labels take up cells of the group's layout so that the captions and controls line
		// up.
		createLabel("", null, null); //$NON-NLS-1$
		_defaultTabCombo = createComboComputed(SELECTED_TAB_ATTR, getTabLabels(), createControlGDDefWidth(1), true, true);
		// Must be set before any button listener runs, because all three listeners lay out this
		// group and its parent.
		_groupBox = groupBox;
		//break
		createLabel("", null, null); //$NON-NLS-1$
		createLabel(ResourceHandler.getString("TabbedPanelBasicsPanel.Taborder"), null, ResourceHandler.getString("TabbedPanelBasicsPanel.Movetabsupanddowntosetthetaborder")); //$NON-NLS-1$ //$NON-NLS-2$ 
		createLabel("", null, null); //$NON-NLS-1$
		//tab layout (up/down buttons and table)
		addTabLayoutTable(_groupBox);
		addUpDownButtons(_groupBox);
	}

	private void addTabLayoutTable(Composite parent) {
		_tabLayoutTable = new CustomTable(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, "PagerBasicsPanelOptionsTable.id");
		GridData gd = SWTLayoutUtils.createGDFill();
		_tabLayoutTable.setLayoutData(gd);
		_tabLayoutTable.setRows(8);
		// add selection listener
		_tabLayoutTable.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			// Selected rows are handled last to first, so the first selected row decides the
			// button state. For example, with rows 0 and 2 of 3 selected, row 2 is handled first,
			// then row 0, which leaves up disabled and down enabled.
			public void widgetSelected(SelectionEvent arg0) {
				TableItem[] selectedTableItems = _tabLayoutTable.getSelection();
				_tabLayoutTable.getItems();

				for (int i = selectedTableItems.length - 1; i > -1; i--) {
					TableItem tableItem = selectedTableItems[i];
					setUpDownButtonStateBasedOnSelection(tableItem);
				}
			}
		});

		generateTabLayoutTableFromSource();
	}

	/**
	 * Returns a map from the sort key "<10+childIndex>:<id>" to the label for each child element
	 * whose local name is tabPanel, or null when there is none. The child index counts every child
	 * node, whitespace text included, so a tab at child position 1 with id tab1 gets the key
	 * "11:tab1". Adding 10 gives two-digit prefixes for child positions 0 to 89, so the TreeMap's
	 * string order matches document order in that range.
	 */
	private TreeMap<String, String> getTabs(Element modelNode) {
		NodeList nodeList = modelNode.getChildNodes();

		TreeMap<String, String> tabNamesMap = new TreeMap<String, String>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof ElementImpl) {
				Element child = (Element) node;
				String nodeName = child.getNodeName();
				// indexOf returns -1 when the name has no prefix, so substring(0) keeps the whole
				// name, while "xp:tabPanel" becomes "tabPanel".
				if (nodeName.substring(nodeName.indexOf(":") + 1).equals("tabPanel")) { //$NON-NLS-1$ //$NON-NLS-2$
					String panelLabel = child.getAttribute("label"); //$NON-NLS-1$
					String panelId = child.getAttribute("id"); //$NON-NLS-1$
					String sortIndex = String.valueOf(10 + i);
					String sortKey = new StringBuilder(sortIndex).append(":").append(panelId).toString(); //$NON-NLS-1$
					tabNamesMap.put(sortKey, panelLabel);
				}
			}
		}
		if (tabNamesMap.size() > 0) {
			return tabNamesMap;
		}
		return null;
	}

	/**
	 * Clears the table and refills it in sort-key order, then redraws and packs it so its size
	 * follows the new row count.
	 */
	private void generateTabLayoutTableFromSource() {

		getExtraData();
		Element modelNode = (Element) getExtraData().getNode();
		TreeMap<String, String> tabsMap = getTabs(modelNode);

		_tabLayoutTable.removeAll();

		if (tabsMap != null) {
			Iterator<String> tabsIt = tabsMap.keySet().iterator();
			while (tabsIt.hasNext()) {
				TableItem tableItem = new TableItem(_tabLayoutTable, SWT.NONE);
				String sortKey = tabsIt.next();
				String tabLabel = tabsMap.get(sortKey);
				// Strips the sort prefix up to the first colon, so "11:tab1" yields "tab1".
				String tabId = sortKey.substring(sortKey.indexOf(":") + 1); //$NON-NLS-1$
				// DOM getAttribute returns an empty string for a missing attribute. Because the
				// row is created before this check, a tab with an empty id or label still gets a
				// row, left without text or data.
				if (tabId == null || tabLabel == null || tabId.equals("") || tabLabel.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				tableItem.setText(tabLabel);
				// Stores the label under the id as key. The listeners find a row's tab by checking
				// each known id with getData.
				tableItem.setData(tabId, tabLabel);
			}
		}
		_tabLayoutTable.redraw();
		_tabLayoutTable.layout();
		_tabLayoutTable.pack();
	}

	/**
	 * FillLayout stacks the three buttons vertically. All of them start disabled until a row is
	 * selected.
	 */
	private void addUpDownButtons(Composite parent) {
		Composite buttonContainer = new Composite(parent, SWT.NONE);
		FillLayout layout = new FillLayout(SWT.VERTICAL);
		buttonContainer.setLayout(layout);

		_moveTabUpButton = createButton(buttonContainer, SWT.PUSH, ""); //$NON-NLS-1$
		_moveTabUpButton.setImage(ImagesUtil.getUpImg());
		_moveTabUpButton.setId("TabbedPanelBasicsPanel_Up_Button"); //$NON-NLS-1$
		_moveTabUpButton.addListener(SWT.Selection, getMoveTypeUpButtonListener());

		_moveTabDownButton = createButton(buttonContainer, SWT.PUSH, ""); //$NON-NLS-1$
		_moveTabDownButton.setImage(ImagesUtil.getDownImg());
		_moveTabDownButton.setId("TabbedPanelBasicsPanel_Down_Button"); //$NON-NLS-1$
		_moveTabDownButton.addListener(SWT.Selection, getMoveTypeDownButtonListener());

		_removeTabButton = createButton(buttonContainer, SWT.PUSH, ""); //$NON-NLS-1$
		_removeTabButton.setImage(ImagesUtil.getLeftImg());
		_removeTabButton.setId("TabbedPanelBasicsPanel_Remove_Button"); //$NON-NLS-1$
		_removeTabButton.addListener(SWT.Selection, getRemoveTypeButtonListener());

		disableAllTabLayoutTableButtons();

	}

	private void disableAllTabLayoutTableButtons() {
		disableMoveUpButton();
		disableMoveDownButton();
		disableDeleteButton();

	}

	/**
	 * Each enable and disable helper also swaps the icon for the matching enabled or disabled
	 * image.
	 */
	private void disableMoveUpButton() {
		_moveTabUpButton.setEnabled(false);
		_moveTabUpButton.setImage(ImagesUtil.getUpArrowImgDisabled());
	}

	private void disableMoveDownButton() {
		_moveTabDownButton.setEnabled(false);
		_moveTabDownButton.setImage(ImagesUtil.getDownArrowImgDisabled());
	}

	private void enableMoveUpButton() {
		_moveTabUpButton.setEnabled(true);
		_moveTabUpButton.setImage(ImagesUtil.getUpArrowImg());
	}

	private void enableMoveDownButton() {
		_moveTabDownButton.setEnabled(true);
		_moveTabDownButton.setImage(ImagesUtil.getDownArrowImg());
	}

	private void disableDeleteButton() {
		_removeTabButton.setEnabled(false);
		_removeTabButton.setImage(ImagesUtil.getDeleteImgDisabled());
	}

	private void enableDeleteButton() {
		_removeTabButton.setEnabled(true);
		_removeTabButton.setImage(ImagesUtil.getDeleteImg());
	}

	private void enableMoveUpAndDownButtons() {
		enableMoveUpButton();
		enableMoveDownButton();
	}

	/**
	 * Sets the buttons from the row's position. Remove is enabled. A single row disables both
	 * moves, the first row disables only up, and the last row disables only down. For example,
	 * index 2 of 5 rows enables both.
	 */
	private void setUpDownButtonStateBasedOnSelection(TableItem selectedTableItem) {
		int tableItemIndex = _tabLayoutTable.indexOf(selectedTableItem);
		//the remove button is always enabled
		enableDeleteButton();
		// check if there is only one item in the list, if true both move up and down buttons dissabled
		if (_tabLayoutTable.getItemCount() == 1) {
			disableMoveUpButton();
			disableMoveDownButton();
		}
		// the selected item is the first item in the list, so disable the move up button
		else if (tableItemIndex == 0) {
			disableMoveUpButton();
			enableMoveDownButton();
		}
		//the selected item is the last item in the list, so disable the move down button
		else if (tableItemIndex == _tabLayoutTable.getItemCount() - 1) {
			disableMoveDownButton();
			enableMoveUpButton();
		}
		// all other cases both move up and down should be enabled.
		else {
			enableMoveUpAndDownButtons();
		}
	}

	private Listener getRemoveTypeButtonListener() {
		if (_removeTabButtonListener != null)
			return _removeTabButtonListener;

		// Maps the selected rows to tab ids and removes those children from the node. It then
		// rebuilds the table, reloads the combo lookup and lays the panel out again.
		_removeTabButtonListener = new Listener() {

			@SuppressWarnings("unchecked")
			public void handleEvent(Event event) {
				try {
					TableItem[] selectedTableItems = _tabLayoutTable.getSelection();
					Element modelNode = (Element) getExtraData().getNode();
					String tabIds[] = getTabIds(modelNode);
					Vector selectedTabIds = new Vector();

					if (selectedTableItems == null || selectedTableItems.length == 0)
						disableAllTabLayoutTableButtons();

					// A row matches id j only when getData(id) returns the row's own text, meaning
					// the row was filled for that tab.
					for (int i = selectedTableItems.length - 1; i > -1; i--) {
						TableItem tableItem = selectedTableItems[i];

						for (int j = 0; j < tabIds.length; j++) {

							Object tableItemData = tableItem.getData(tabIds[j]);
							if (tableItemData != null && tableItemData.toString().equals(tableItem.getText())) {
								Object objectToAdd = tabIds[j];
								selectedTabIds.add(objectToAdd);
							}
						}
					}

					String[] selectedTabIdsArray = (String[]) selectedTabIds.toArray(new String[selectedTabIds.size()]);

					removeTabbedPanelControlChildren(modelNode, selectedTabIdsArray);
					
					// Rebuilding the table drops the selection, so all buttons are disabled until
					// a new row is selected.
					disableAllTabLayoutTableButtons(); 

					generateTabLayoutTableFromSource();

					_defaultTabCombo.setLookup(getTabLabels());

					_groupBox.layout(true);

					// The parent is laid out and then packed so the resized table and group fit.
					Composite p = _groupBox.getParent();
					p.layout(true);

					p = _groupBox.getParent();
					p.pack();

				} catch (Exception e) {
					// Any exception is printed and swallowed, so the panel stays open even if the
					// edit fails.
					e.printStackTrace();
				}
			}
		};
		return _removeTabButtonListener;
	}

	/**
	 * Removes each element child whose id attribute is in selectedTabIds, whatever the element's
	 * name, and then reformats the node's whitespace.
	 */
	private void removeTabbedPanelControlChildren(Element modelNode, String[] selectedTabIds) {
		NodeList nodeList = modelNode.getChildNodes();

		// Get the selectedTab attribute
		String selectedTabValue = FormModelUtil.getAttribute(modelNode, SELECTED_TAB_ATTR);

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof ElementImpl) {
				Element child = (Element) node;
				String id = child.getAttribute("id"); //$NON-NLS-1$

				for (int y = 0; y < selectedTabIds.length; y++) {
					if (id.equals(selectedTabIds[y])) {

						// If the selectedTabValue is not null or not empty and selectedTabValue == id them remove the 'selectedTab' attribute value
						if (selectedTabValue != null && !selectedTabValue.equals("") && id.equals(selectedTabValue)) { //$NON-NLS-1$ //$NON-NLS-1$
							// Reset when a removed tab is the current default tab.
							FormModelUtil.setAttribute(modelNode, SELECTED_TAB_ATTR, null);
						}

						modelNode.removeChild(node);
					}
				}
			}
		}
		formatTabbedPanel(modelNode);
	}

	/**
	 * Collects the id attribute of each tabPanel child in document order, returning null when
	 * there are none.
	 */
	private String[] getTabIds(Element modelNode) {
		NodeList nodeList = modelNode.getChildNodes();

		Vector tabIdsVector = new Vector();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof ElementImpl) {
				Element child = (Element) node;
				String nodeName = child.getNodeName();
				if (nodeName.substring(nodeName.indexOf(":") + 1).equals("tabPanel")) { //$NON-NLS-1$ //$NON-NLS-2$
					tabIdsVector.add(child.getAttribute("id")); //$NON-NLS-1$
				}
			}
		}
		if (tabIdsVector.size() > 0) {
			return (String[]) tabIdsVector.toArray(new String[tabIdsVector.size()]);
		}
		return null;
	}

	private Listener getMoveTypeUpButtonListener() {
		if (_moveTabUpButtonListener != null)
			return _moveTabUpButtonListener;

		// Uses the same row-to-id mapping as remove, then swaps each selected tab with the element
		// before it. After the rebuild, it reselects the rows whose data holds a moved id, so the
		// tab stays selected and can be moved again.
		_moveTabUpButtonListener = new Listener() {

			@SuppressWarnings("unchecked")
			public void handleEvent(Event event) {
				try {
					TableItem[] selectedTableItems = _tabLayoutTable.getSelection();
					Element modelNode = (Element) getExtraData().getNode();
					String tabIds[] = getTabIds(modelNode);
					Vector selectedTabIds = new Vector();

					if (selectedTableItems == null || selectedTableItems.length == 0)
						disableAllTabLayoutTableButtons();

					for (int i = selectedTableItems.length - 1; i > -1; i--) {
						TableItem tableItem = selectedTableItems[i];
						setUpDownButtonStateBasedOnSelection(tableItem);

						for (int j = 0; j < tabIds.length; j++) {

							Object tableItemData = tableItem.getData(tabIds[j]);
							if (tableItemData != null && tableItemData.toString().equals(tableItem.getText())) {
								Object objectToAdd = tabIds[j];
								selectedTabIds.add(objectToAdd);
							}
						}
					}

					String[] selectedTabIdsArray = (String[]) selectedTabIds.toArray(new String[selectedTabIds.size()]);

					movePagerTypesUp(modelNode, selectedTabIdsArray);

					generateTabLayoutTableFromSource();

					final TableItem items[] = _tabLayoutTable.getItems();

					for (int i = 0; i < items.length; i++) {
						TableItem tableItem = items[i];
						for (int j = 0; j < selectedTabIdsArray.length; j++) {
							String tabId = selectedTabIdsArray[j];
							Object tableItemData = tableItem.getData(tabId);

							if (tableItemData != null) {
								// setSelection replaces the whole selection, so when several tabs
								// move, the last matching row is the one left selected.
								_tabLayoutTable.setSelection(tableItem);

								setUpDownButtonStateBasedOnSelection(tableItem);

							}

						}

					}

					_groupBox.layout(true);

					Composite p = _groupBox.getParent();
					p.layout(true);

					p = _groupBox.getParent();
					p.pack();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return _moveTabUpButtonListener;
	}

	/**
	 * Reshuffles TabPanel Controls
	 * 
	 * @param modelNode
	 *            The tabbedPanel node
	 * @param selectedTabIds
	 *            - String array of the ids of the tabs to move up
	 */
	private void movePagerTypesUp(Element modelNode, String[] selectedTabIds) {

		getTabIds(modelNode);

		NodeList nodeList = modelNode.getChildNodes();

		Element previousNode = null;
		Element currentNode = null;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof ElementImpl) {
				if (currentNode != null) {
					previousNode = currentNode;
				}
				currentNode = (Element) node;

				if (currentNode != null && previousNode != null) {

					String id = currentNode.getAttribute("id"); //$NON-NLS-1$

					for (int y = 0; y < selectedTabIds.length; y++) {
						if (id.equals(selectedTabIds[y])) {

							modelNode.insertBefore(currentNode, previousNode);
						}
					}

				}

			}
		}
		// Whitespace text nodes stay where they were when elements are swapped, so the node is
		// reformatted afterwards.
		formatTabbedPanel(modelNode);
	}

	private Listener getMoveTypeDownButtonListener() {
		if (_moveTabDownButtonListener != null)
			return _moveTabDownButtonListener;

		// Works like the move-up listener, but pushes each selected tab below the element that
		// follows it.
		_moveTabDownButtonListener = new Listener() {
			public void handleEvent(Event event) {
				try {
					TableItem[] selectedTableItems = _tabLayoutTable.getSelection();
					Element modelNode = (Element) getExtraData().getNode();
					String tabIds[] = getTabIds(modelNode);
					Vector selectedTabIds = new Vector();

					if (selectedTableItems == null || selectedTableItems.length == 0)
						disableAllTabLayoutTableButtons();

					for (int i = selectedTableItems.length - 1; i > -1; i--) {
						TableItem tableItem = selectedTableItems[i];
						setUpDownButtonStateBasedOnSelection(tableItem);

						for (int j = 0; j < tabIds.length; j++) {

							Object tableItemData = tableItem.getData(tabIds[j]);
							if (tableItemData != null && tableItemData.toString().equals(tableItem.getText())) {
								Object objectToAdd = tabIds[j];
								selectedTabIds.add(objectToAdd);
							}
						}
					}

					String[] selectedTabIdsArray = (String[]) selectedTabIds.toArray(new String[selectedTabIds.size()]);

					moveTabTypesDown(modelNode, selectedTabIdsArray);

					generateTabLayoutTableFromSource();

					final TableItem items[] = _tabLayoutTable.getItems();

					for (int i = 0; i < items.length; i++) {
						TableItem tableItem = items[i];
						for (int j = 0; j < selectedTabIdsArray.length; j++) {
							String tabId = selectedTabIdsArray[j];
							Object tableItemData = tableItem.getData(tabId);

							if (tableItemData != null) {
								_tabLayoutTable.setSelection(tableItem);

								setUpDownButtonStateBasedOnSelection(tableItem);
							}

						}

					}

					_groupBox.layout(true);

					Composite p = _groupBox.getParent();
					p.layout(true);

					p = _groupBox.getParent();
					p.pack();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return _moveTabDownButtonListener;
	}

	/**
	 * Reshuffles TabPane Controls
	 * 
	 * @param modelNode
	 *            The tabbedPanel node
	 * @param selectedTabIds
	 *            - String array of the ids of the tabs to move down
	 */
	private void moveTabTypesDown(Element modelNode, String[] selectedTabIds) {

		getTabIds(modelNode);

		NodeList nodeList = modelNode.getChildNodes();

		Element previousNode = null;
		Element currentNode = null;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof ElementImpl) {
				if (currentNode != null) {
					previousNode = currentNode;
				}
				currentNode = (Element) node;
				

				if (previousNode != null) {
					
					String id = previousNode.getAttribute("id"); //$NON-NLS-1$
					for (int y = 0; y < selectedTabIds.length; y++) {
						if (id.equals(selectedTabIds[y])) {

							modelNode.insertBefore(currentNode, previousNode);
						}
					}

				}

			}
		}
		formatTabbedPanel(modelNode);
	}

	/**
	 * Creates a push button with the list background colour and action type 0, enabled with the
	 * given text.
	 */
	public DCCommandButton createButton(Composite parent, int style, String value) {
		DCCommandButton button = new DCCommandButton(parent, style);

		Display display = getDisplay();
		Color color = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);

		button.setBackground(color);
		button.setText(value);
		button.setActionType(0);
		button.setEnabled(true);
		return button;
	}

	/**
	 * Pairs ids with labels from the form-namespace tabPanel children. Empty ids and empty labels
	 * are skipped separately, and the default is a single empty entry. For example, ids t1 and t2
	 * with labels A and B give t1→A and t2→B. If one label is empty, there are 2 ids and 1 label,
	 * so the lengths differ and only the ids are used.
	 */
	protected StringLookup getTabLabels() {
		IPanelExtraData data = getExtraData();
		String[] tabId = {""}; //$NON-NLS-1$
		String[] tabLabel = {""}; //$NON-NLS-1$

		if (data != null && data.getNode() instanceof Element) {
			NodeList children = DOMUtil.getChildElementsByTagNameNS((Element) data.getNode(), FormModelUtil.getNamespaceUri(), "tabPanel"); //$NON-NLS-1$
			Vector values = new Vector(children.getLength());
			Vector ids = new Vector(children.getLength());
			for (int i = 0; i < children.getLength(); i++) {
				String label = FormModelUtil.getAttribute((Element) children.item(i), "label"); //$NON-NLS-1$
				String id = FormModelUtil.getAttribute((Element) children.item(i), "id"); //$NON-NLS-1$
				if (StringUtil.isNotEmpty(label)) {
					values.add(label);
				}
				if (StringUtil.isNotEmpty(id)) {
					ids.add(id);
				}
			}
			if (values.size() > 0) {
				// toArray reuses the one-element array when exactly one value was collected and
				// allocates a new array otherwise.
				tabId = (String[]) ids.toArray(tabId);
			}
			if (ids.size() > 0) {
				tabLabel = (String[]) values.toArray(tabLabel);
			}
		}
		if (tabId.length == tabLabel.length && tabId.length > 0 && tabLabel.length > 0)
			return new StringLookup(tabId, tabLabel);
		else
			return new StringLookup(tabId);
	}

	/**
	 * Format the tabbed panel
	 * 
	 * @param modelNode
	 */
	public static void formatTabbedPanel(Element modelNode) {
		// Make the tag to be on separated line from the previous one
		NodeList nodeList = modelNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			if (currentNode != null && currentNode instanceof TextImpl) {
				TextImpl t = (TextImpl) currentNode;
				// formatted already
				if (t.getLength() > 4) {
					modelNode.removeChild(currentNode);
				}

			}
		}
		FormModelUtil.formatNode(modelNode, null);
	}
}
