/*
 * Shows a page's data sources and data contexts in a list on the left, with a New drop-down menu
 * and a Delete button, and edits the selected entry on the right through a ComplexPanelComposite.
 * setExtraData supplies the project and document. createLeftContents then calls init, which reads
 * the page's data node and builds the name-to-Element map and the sorted lookup through
 * initDataNodes. A ComputedDataSourceField attached to the panel's data node joins the list box
 * selection to the right panel's data node. CurrentDsAdapter rebuilds the list when that field
 * changes, and the shared _updating flag stops these paths from re-entering each other. dispose
 * detaches every listener registered here.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCListBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.ComplexPanelComposite;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesDataUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.listeners.IXPageUpdateListener;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.xsp.library.StandardRegistryMaintainer;
import com.ibm.xsp.registry.FacesLibrary;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class DataPanel extends PropLayout2 implements IPanelDataReciever {

	/**
	 * Attribute name shared by the list box and the computed field, so both read and write the
	 * same value on the left panel's data node.
	 */
	private static final String CURRENT_DATA_SOURCE_ATTR = "currentDataSource"; //$NON-NLS-1$
	/**
	 * True while a list selection, New or Delete handler runs; CurrentDsAdapter then leaves the
	 * list box value alone instead of pushing the first item.
	 */
	private boolean _addedViaPanel = false;
	private CurrentDsAdapter _currentDsAdapter = new CurrentDsAdapter();
	private IPanelExtraData _data;
	private ComputedDataSourceField _dataSourceField;
	/**
	 * Maps each data source or data context name to its Element; initDataNodes replaces it, and
	 * updateRightPanel and removeMarkup look selections up in it.
	 */
	private Map<String, Object> _dataSources;
	/**
	 * initDataNodes appends to this with addAll on every call, and only dispose clears it, so
	 * names accumulate across calls.
	 */
	private ArrayList<String> _allDataSourceNames = new ArrayList<String>();
	private ILookup _dataSourcesLookup;
	private Button _deleteButton;
	private DCListBox _dsListBox;
	private ComplexPanelComposite _dynamicComposite;	
	private DCPanel _leftPanel;
	private Button _newButton;
	/**
	 * Maps each New menu label to the registry key used to create that kind of data source.
	 */
	private Map<String, XPagesKey> _newDsMap;
	private Menu _newMenu;
	/**
	 * Element currently shown on the right; updateRightPanel rebuilds the right side only when the
	 * selected element differs from this.
	 */
	private Element _oldElement;
	private FacesRegistry _registry;
	private DCPanel _rightPanel;
	/**
	 * Re-entry guard set by updateRightPanel and by ComputedDataSourceField.setDataNode;
	 * CurrentDsAdapter ignores changes while it is true.
	 */
	private boolean _updating;
	/**
	 * Page-level data node taken from the parent's DataNodeBinding the first time init runs, and
	 * reused afterwards.
	 */
	private DataNode _viewDataNode;
	private Link _dataPaletteLink;
	//We store all the listeners to remove them when the object is disposed
	private Map<MenuItem, Listener> listenersMap = new HashMap<MenuItem, Listener>();
	
	/**
	 * The help id is set on the parent as well as returned by getContextHelpId.
	 */
	public DataPanel(Composite parent, int style) {
		super(parent, style);
		
		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.pagedata");
	}
	
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.pagedata";
	}

	@SuppressWarnings("unchecked")
	protected void addMenuItem(Menu menu, final String label, final Map<String, XPagesKey> map, boolean toolbarButton) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		
		item.setText(label);
		
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				XPagesKey key = map.get(label);
				final String tag = key.getTagName();
				final String namespace = key.getNamespaceUri();
				// Nothing is added unless the tag's global definition is found and the project
				// dependency is added; only then is the namespace prefix declared.
				if (XPagesDOMUtil.findGlobalDefAndAddDependency(namespace, tag, _data.getDesignerProject())) {
					FacesLibrary lib = _data.getDesignerProject().getFacesRegistry().getLibrary(namespace);
					if (lib != null) {
						XPagesDOMUtil.ensureNamespaceDeclaration(_data.getDocument(), namespace, lib.getFirstDefaultPrefix());
					}
					final String nodeVar = XSPDataUtil.addDataSourceToPage(namespace, tag, _viewDataNode, _data.getDesignerProject().getFacesRegistry(), _data.getDocument());
					// Returns the new name's position in the sorted list, e.g. existing "a" and
					// "c" plus new "b" gives 1, or -1 if it is not found.
					final int nodeIndex = initDataNodes(nodeVar);
					_dsListBox.setLookup(_dataSourcesLookup);
					if (nodeIndex != -1) {
						_dsListBox.setSelection(nodeIndex);
						try {
							// Moves the data node's current row in step with the visible
							// selection; a NodeException leaves only the visible selection
							// changed.
							_dsListBox.getDataNode().setCurrentRow(nodeIndex, null);
						}
						catch (NodeException e) {
						}
					}
					else {
						_dsListBox.setSelection(0);
					}

					// Tells the data view that one data source was added; the Delete handler sends
					// -1.
					refreshDataPalette(true);
					_dataSourceField.setDataNode(nodeVar);
				}
			}
		};
		item.addListener(SWT.Selection, listener);
		//We add the reference to keep it and remove the listener when the panel is disposed
		this.listenersMap.put(item, listener);
	}

	/**
	 * Notifies only the first data view reference whose part implements IXPageUpdateListener.
	 * getView(false) does not create a view that has not been restored, so such a view is skipped.
	 */
	private void refreshDataPalette(boolean add) {
		IViewReference[] references = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		for (IViewReference reference : references) {
			if ("com.ibm.designer.domino.dataview.views.designerdataview".equals(reference.getId())) { //$NON-NLS-1$
				IViewPart part = reference.getView(false);
				if (part instanceof IXPageUpdateListener) {
					((IXPageUpdateListener)part).xpageUpdated(add ? 1 : -1);
					return;
				}
			}
		}
	}

	/**
	 * Registers the project listener; removeNotify, called from dispose, unregisters it.
	 */
	protected void addNotify() {
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(this._projectChangeListener);
	}

	/**
	 * With entries present, selects the first one and writes it through the computed field, whose
	 * setValue binds the right panel to that element. With none, Delete is disabled.
	 */
	protected void afterPanelCreation() {
		super.afterPanelCreation();
		
		if (this._dsListBox.getItemCount() > 0) {
			this._dsListBox.setSelection(0);
			try {
				this._dsListBox.getDataNode().setValue(0, this._dataSourceField, this._dsListBox.getItems()[0], null);
			} catch (NodeException e) {
			}
		} else {
			if (this._deleteButton != null && !this._deleteButton.isDisposed()) {
				this._deleteButton.setEnabled(false);
			}
		}
	}

	/**
	 * addNotify and the dispose hook come first so cleanup runs however the panel is torn down.
	 * _leftPanel must be assigned before init, because initDataNodes writes to it.
	 */
	protected void createLeftContents(Composite parent) {
		addNotify();
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
		
		// The cast relies on useDCPanel returning true, so the framework creates DCPanel parents.
		this._leftPanel = (DCPanel)parent;
		init(this._leftPanel);
		
		GridData data1 = createControlGDMultiLine(2, 5, false);
		data1.widthHint = getControlWidthHint();
		data1.horizontalIndent = 0;
		
		GridData data2 = createControlGDNoWidth(2);
		data2.horizontalIndent = 0;
		createLabel(ResourceHandler.getString("DataPanel.Datasources"), data2); //$NON-NLS-1$
		
		this._dsListBox = new DCListBox(parent, 2820, CURRENT_DATA_SOURCE_ATTR);
		this._dsListBox.setAttributeName(CURRENT_DATA_SOURCE_ATTR);
		this._dsListBox.setLayoutData(data1);
		// The lookup was just built by init, so the list box starts filled.
		this._dsListBox.setLookup(this._dataSourcesLookup);
		this._dsListBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The flag is cleared right after the synchronous updateRightPanel call, so it
				// only covers changes raised during that call.
				_addedViaPanel = true;
				updateRightPanel();
				_addedViaPanel = false;
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				super.widgetDefaultSelected(e);
			}

		});
		
		 // Changes to the list box's data node reach CurrentDsAdapter, which resynchronises the
		 // list.
		 this._dsListBox.getDataNode().addDataNodeListener(this._currentDsAdapter);
		 
		 this._newButton = new Button(parent, 67108872);
		 GridData data3 = createControlGDNoWidth(1);
		 data3.horizontalIndent = 0;
		 this._newButton.setLayoutData(data3);
		 this._newButton.setText(ResourceHandler.getString("DataPanel.New")); //$NON-NLS-1$
		 
		 this._newButton.setImage(ComponentsPlugin.getImage("icons/Dropdown_Arrow.gif"));
		 
		 // The menu is built now and rebuilt by the project listener when project properties
		 // change.
		 initNewMenu(this._newButton);
		 
		 this._newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    _addedViaPanel = true;
				Button button = (Button)e.widget;
				Rectangle r = button.getBounds();
				// Places the menu just below the button, in display coordinates.
				Point p = button.getParent().toDisplay(new Point(r.x,r.y));
				_newMenu.setLocation(p.x, p.y+r.height);
				_newMenu.setVisible(true);
				// Nested event loop that blocks until the menu closes, so _addedViaPanel stays
				// true while a menu item's listener runs.
				while(!_newMenu.isDisposed() && _newMenu.isVisible()) {
					if(!getDisplay().readAndDispatch())
						getDisplay().sleep();
				}
				_newMenu.setVisible(false);
				_addedViaPanel = false;
			}
		});
		 
		 this._deleteButton = new Button(parent, SWT.PUSH);
		 this._deleteButton.setText(ResourceHandler.getString("DataPanel.Delete")); //$NON-NLS-1$
		 this._deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    _addedViaPanel = true;
				// After deletion the previous neighbour is selected: deleting index 2 of [a, b, c]
				// selects index 1 (b), while deleting index 0 keeps index 0.
				int previousNodeIndex = _dsListBox.getSelectionIndex();
				removeMarkup();
				initDataNodes(null);
				if (previousNodeIndex != -1){
					if (previousNodeIndex > 0){
						previousNodeIndex--;
					}
					_dsListBox.setSelection(previousNodeIndex);
				}
				_dsListBox.setLookup(_dataSourcesLookup);	
				String val = _dsListBox.getValue();
				// If an entry remains, the right panel is bound to it. Otherwise the right panel's
				// data node is reset and the link, Delete button and right panel are refreshed.
				if (StringUtil.isNotEmpty(val)) {
					_dataSourceField.setDataNode(val);
				} else {
					_dataSourceField.setDataNode(null);
					updatePanels();
				}
				refreshDataPalette(false);
                _addedViaPanel = false;
			}
		});
		 
		new Label(parent, SWT.NONE).setLayoutData(createControlGDFill(2));
		this._dataPaletteLink = new Link(parent, SWT.NONE);
		GridData data4 = SWTLayoutUtils.createGDFillHorizontal();
		data4.horizontalSpan = 2;
		this._dataPaletteLink.setLayoutData(data4);
		
		String text = ResourceHandler.getString("DataPanel.Oneormoredatasourcesexistonthenpa"); //$NON-NLS-1$
		
		this._dataPaletteLink.setText(text);
		this._dataPaletteLink.setBackground(SWTUtils.getBackgroundColor(parent));
		
		// The link to the data view is shown only when the page has at least one data source or
		// context.
		if (this._dataSources != null) {
			this._dataPaletteLink.setVisible(!this._dataSources.isEmpty());
		}
		else {
			this._dataPaletteLink.setVisible(false);
		}
		
		// Opens the data view in the active page; each workbench level is null-checked first, and
		// a PartInitException is only printed.
		this._dataPaletteLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				if (PlatformUI.getWorkbench() != null) {
					IWorkbench workbench = PlatformUI.getWorkbench();
					
					if (workbench.getActiveWorkbenchWindow() != null) {
						if (workbench.getActiveWorkbenchWindow().getActivePage() != null) {
							try {
								workbench.getActiveWorkbenchWindow().getActivePage().showView("com.ibm.designer.domino.dataview.views.designerdataview");
							}
							catch (PartInitException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * The getValue call primes the computed field's cached key from the list box before the
	 * dynamic composite is created.
	 */
	protected void createRightContents(Composite parent) {
		this._rightPanel = (DCPanel)parent;
		this._rightPanel.setLayoutData(SWTLayoutUtils.createGDFill());
		
		try {
			this._dataSourceField.getValue(null);
		} catch (NodeException e) {
		}
		
		setupDynamicComposite();
	}

	/**
	 * Teardown order: unregister the project listener, detach the adapter and computed field,
	 * remove the menu listeners, dispose the widget, then drop references.
	 */
	public void dispose() {
	    
		removeNotify();
		
		if ((this._dsListBox != null) && (!this._dsListBox.isDisposed()) && (this._dsListBox.getDataNode() != null)) {
			this._dsListBox.getDataNode().removeDataNodeListener(this._currentDsAdapter);
		}
		
		if (this._leftPanel.getDataNode() != null) {
			this._leftPanel.getDataNode().removeComputedField(this._dataSourceField);
		}
		
		//We remove the listener
		if(this.listenersMap != null && !this.listenersMap.isEmpty()) {
			Set<MenuItem> keys = this.listenersMap.keySet();
			if (keys != null) {
				for (MenuItem item : keys) {
					if (!item.isDisposed()) {
						// Items of a menu that initNewMenu has already disposed are skipped,
						// because their listeners went with them.
						item.removeListener(SWT.Selection, this.listenersMap.get(item));
					}
				}
			}
			this.listenersMap.clear();
		}
		
		super.dispose();
		
		this._addedViaPanel = false;
		this._currentDsAdapter = null;
		
		// Clears the workbench part references held in the shared extra data so they are not kept
		// after the panel is gone.
		if ((this._data != null) && (this._data instanceof PanelExtraData)) {
			((PanelExtraData)this._data).setHostWorkbenchPart(null);
			((PanelExtraData)this._data).setWorkbenchPart(null);
		}
		
		this._data = null;
		this._dataSourceField = null;
		if (this._dataSources != null) {
			this._dataSources.clear();
		}
		if (this._allDataSourceNames != null) {
			this._allDataSourceNames.clear();
		}	
		this._dataSourcesLookup = null;
		this._deleteButton = null;
		this._dsListBox = null;
		this._dynamicComposite = null;
		this._leftPanel = null;
		this._newButton = null;
		if (this._newDsMap != null) {
			this._newDsMap.clear();
		}
		this._newMenu = null;
		this._rightPanel = null;
		this._dataPaletteLink = null;
	}

	protected int getNumLeftColumns() {
		return 2;
	}

	protected int getNumRightColumns() {
		return 1;
	}

	/**
	 * The view data node and computed field are created only once, but the field is added to the
	 * given panel's data node on every call; updateRightPanel also calls this when nothing is
	 * selected.
	 */
	public void init(DCPanel panel) {
		if (this._viewDataNode == null) {
			this._viewDataNode = ((DataNodeBinding)getParent().getData("com.ibm.commons.ui.datanode")).getDataNode();
		}
		initDataNodes(null);
		if (this._dataSourceField == null) {
			this._dataSourceField = new ComputedDataSourceField();//dynamic field to keep track of which data source is selected
		}
		panel.getDataNode().addComputedField(this._dataSourceField);
	}

	@SuppressWarnings("unchecked")
	protected int initDataNodes(String selectedDsName) {
		int index = -1;
		try {
			this._leftPanel.setParentPropertyName("data");
			this._dataSources = XSPDataUtil.getPanelDataFromXsp(this._viewDataNode, this._data.getDesignerProject().getFacesRegistry());
			if (this._dataSources == null) {
				this._dataSources = new HashMap<String, Object>();
			}

			Map all = XSPDataUtil.getAllDataFromXsp(this._viewDataNode, this._data.getDesignerProject().getFacesRegistry());

			if ((all != null) && (!all.isEmpty())) {
				this._allDataSourceNames.addAll(all.keySet());
			}
			boolean hasData = true;
			if (this._dataSources.size() < 1) {
				hasData = false;
			}

			// putAll means a data context whose key matches a data source name replaces that
			// entry.
			this._dataSources.putAll(XSPDataUtil.getPanelDataContextsFromXsp(this._viewDataNode, this._data.getDesignerProject().getFacesRegistry()));
			if ((!hasData) && (this._dataSources.size() > 0)) {
				this._leftPanel.setParentPropertyName("dataContexts");
			}
			index = initDataSourcesLookup(selectedDsName);
		} catch (Throwable e) {
			index = -1;
		}
		return index;
	}
	
	/**
	 * Sorts the names alphabetically and builds a lookup where computed names show a localized
	 * "Computed" label. It returns the sorted index of selectedDsName: keys {view1, doc1} sort to
	 * [doc1, view1], so "view1" gives 1. A null map gives a null lookup and -1.
	 */
	protected int initDataSourcesLookup(String selectedDsName) throws IllegalArgumentException {
		int index = -1;
		
		if (this._dataSources != null) {
			String[] ids = new String[this._dataSources.size()];
			String[] labels = new String[this._dataSources.size()];
			int i = 0;
			List<String> keyset = new ArrayList<String>();
			keyset.addAll(this._dataSources.keySet());
			Collections.sort(keyset);
			for (String key : keyset) {
				ids[i] = key;
				if (ComputedValueUtils.isStringComputed(ids[i])) {
					labels[i] = ResourceHandler.getString("DataPanel.Computed"); //$NON-NLS-1$
				} else {
					labels[i] = ids[i];
				}
				if (selectedDsName != null && ids[i].equals(selectedDsName)) {
					index = i;
				}
				i++;
			}
			this._dataSourcesLookup = new StringLookup(ids, labels);
		} else {
			
			this._dataSourcesLookup = null;
		}
		
		return index;
	}

	protected void initLayout() {
		super.initLayout();
		
		setLayoutData(createFillGD(getNumParentColumns()));
	}

	@SuppressWarnings("unchecked")
	protected void initNewMenu(Button button) {
		if ((this._newMenu != null) && (!this._newMenu.isDisposed())) {
			this._newMenu.dispose();
			
			this._newMenu = null;
		}
		
		this._newMenu = new Menu(button.getShell());
		Map<String, XPagesKey> map = XSPDataUtil.getDataSourcesFromRegistry(StandardRegistryMaintainer.getStandardRegistry());
		if (this._newDsMap == null) {
			this._newDsMap = new HashMap<String, XPagesKey>();
		}
		
		this._newDsMap.clear();
		if (map != null) {
			String [] names = XPagesDataUtil.sortDataSourcesWithDominoFirst(map);
			int i = 0;
			for (String name : names) {
				if (i == 2) {
					new MenuItem(this._newMenu, SWT.SEPARATOR);
				}
				this._newDsMap.put(name, map.get(name));
				addMenuItem(this._newMenu, name, this._newDsMap, false);
				i++;
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void removeMarkup() {
		String dataName = this._dsListBox.getValue();
		if (StringUtil.isNotEmpty(dataName)) {
			Element node = (Element) this._dataSources.get(dataName);
			if (node != null) {
				boolean isDataContext = false;
				Map<String, Object> contexts = XSPDataUtil.getPanelDataContextsFromXsp(this._viewDataNode, this._data.getDesignerProject().getFacesRegistry());
				if ((contexts != null) && (!contexts.isEmpty())) {
					for (Iterator<Map.Entry<String, Object>> iter = contexts.entrySet().iterator(); iter.hasNext();) {
						Map.Entry<String, Object> entry = iter.next();
						if (((entry.getValue() instanceof Element)) && (((Element)entry.getValue()).equals(node))) {
							isDataContext = true;
							break;
						}
					}
				}
				XSPDataUtil.removeNodeFromXsp(node, this._viewDataNode, isDataContext ? "dataContexts" : "data");
			}
		}
	}

	/**
	 * Counterpart of addNotify; dispose calls it first.
	 */
	protected void removeNotify() {
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(this._projectChangeListener);
	}

	/**
	 * getDesignerProject is called on the argument at once, so a null argument throws here.
	 */
	public void setExtraData(IPanelExtraData extraData) {
		this._data = extraData;
		this._registry = this._data.getDesignerProject().getFacesRegistry();
	}

	/**
	 * The composite gets the extra data before any panel is shown, and takes the right panel's
	 * background color.
	 */
	protected void setupDynamicComposite() {
		this._dynamicComposite = new ComplexPanelComposite(this._rightPanel, 0);
		this._dynamicComposite.updatePanelData(this._data);
		this._dynamicComposite.setLayoutData(SWTLayoutUtils.createGDFill());
		SWTUtils.setBackgroundColor(this._rightPanel);
		this._dynamicComposite.setBackground(this._rightPanel.getBackground());
	}

	/**
	 * The data view link and Delete button are enabled only when the map is non-null and
	 * non-empty; disposed widgets are skipped. The right panel is refreshed last.
	 */
	protected void updatePanels() {
		if (this._dataSources != null) {
			if ((this._dataPaletteLink != null) && (!this._dataPaletteLink.isDisposed())) {
				this._dataPaletteLink.setVisible(!this._dataSources.isEmpty());
			}
			if ((this._deleteButton != null) && (!this._deleteButton.isDisposed())) {
				this._deleteButton.setEnabled(!this._dataSources.isEmpty());
			}
		}
		else {
			if ((this._dataPaletteLink != null) && (!this._dataPaletteLink.isDisposed())) {
				this._dataPaletteLink.setVisible(false);
			}
			if ((this._deleteButton != null) && (!this._deleteButton.isDisposed())) {
				this._deleteButton.setEnabled(false);
			}
		}
		updateRightPanel();
	}

	/**
	 * With nothing selected, init re-reads the page and the list value is read again. The right
	 * side is rebuilt only when the selected element changed or the selection became null while
	 * something was shown.
	 */
	protected void updateRightPanel() {
		if (this._updating) {
			return;
		}
		
		this._updating = true;
		Element currentElement = null;
		String dsName = this._dsListBox.getValue();
		if ((dsName == null) || (dsName.length() < 1)) {
			init(this._leftPanel);
			dsName = this._dsListBox.getValue();
		}
		currentElement = (Element) this._dataSources.get(dsName);
		
		if (((currentElement != null) && (!currentElement.equals(this._oldElement))) || ((currentElement == null) && (this._oldElement != null))) {
			this._oldElement = currentElement;
			String ns = null;
			String tag = null;
			if (currentElement != null) {
				ns = currentElement.getNamespaceURI();
				tag = currentElement.getLocalName();
			}
			this._dynamicComposite.updatePanel(ns, tag);
			this._dynamicComposite.layout();
			this._rightPanel.layout();
			layout();
			// Deferred until after the current layout. It walks up from this panel, laying out
			// each parent until it reaches a ScrolledComposite, whose minimum size becomes the
			// preferred size of its child so the scroll bars fit the new content.
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (isDisposed()) {
						return;
					}
					Composite prev = DataPanel.this.getParent();
					for (Composite parent = prev; (parent != null) && (!parent.isDisposed()); parent = parent.getParent()) {
						try {
							if ((parent instanceof ScrolledComposite)) {
								((ScrolledComposite)parent).setMinSize(prev.computeSize(SWT.DEFAULT, SWT.DEFAULT));
								return;
							} else {
								parent.layout();
							}
						} catch (Throwable t) {
						}
						prev = parent;
					}
				}
			});
		}
		this._updating = false;
	}

	protected boolean useDCPanel() {
		return true;
	}
	
	/**
	 * Virtual attribute under CURRENT_DATA_SOURCE_ATTR: reading it returns the list box value, and
	 * writing it binds the right panel's data node to the Element with that name.
	 */
	private class ComputedDataSourceField extends DataNode.ComputedField {
		private Element _oldElement;
		private String _oldGetKey;
		private String _oldSetKey;

		ComputedDataSourceField() {
			super(DataPanel.CURRENT_DATA_SOURCE_ATTR, 0);
			this._oldGetKey = null;
			this._oldSetKey = null;
			this._oldElement = null;
		}

		/**
		 * Reads "var" from the Element behind this panel's data provider, falling back to
		 * "responseVar" when "var" is empty. Returns null when there is no provider or the parent
		 * object is not an Element.
		 */
		String getNodeVar() {
			if ((DataPanel.this.getDataNode() != null) && (DataPanel.this.getDataNode().getDataProvider() != null) && ((DataPanel.this.getDataNode().getDataProvider().getParentObject() instanceof Element))) {
				String nodeVar = DOMUtil.getAttributeValue(((Element)DataPanel.this.getDataNode().getDataProvider().getParentObject()), "var");
				if (StringUtil.isNotEmpty(nodeVar)) {
					return nodeVar;
				}
			else {
					return DOMUtil.getAttributeValue(((Element)DataPanel.this.getDataNode().getDataProvider().getParentObject()), "responseVar");
				}
			}
			return null;
		}

		/**
		 * An empty list value is reported as null; both branches return the current key after
		 * caching it in _oldGetKey.
		 */
		public String getValue(Object obj) throws NodeException {
			String getKey = DataPanel.this._dsListBox.getValue();
			if (StringUtil.isEmpty(getKey)) {
				getKey = null;
			}
			if (StringUtil.equals(this._oldGetKey, getKey)) {
				return getKey;
			}
			this._oldGetKey = getKey;
			
			return this._oldGetKey;
		}

		public boolean isReadOnly() {
			return false;
		}

		/**
		 * A repeated key is ignored, and an element equal to the last one bound, or a missing
		 * right panel, skips the rebind. _updating is held true during XSPDataUtil.setDataNode so
		 * CurrentDsAdapter and updateRightPanel ignore the changes it raises.
		 */
		protected void setDataNode(String setKey) {
			if (setKey != null) {
				if (StringUtil.equals(this._oldSetKey, setKey)) {
					return;
				}
				this._oldSetKey = setKey;
				Element newNode = (Element) DataPanel.this._dataSources.get(setKey);
				if ((newNode != null) && (!newNode.equals(this._oldElement)) && (DataPanel.this._rightPanel != null)) {
					this._oldElement = newNode;
					DataPanel.this._updating = true;
					XSPDataUtil.setDataNode(DataPanel.this._rightPanel.getDataNode(), newNode, DataPanel.this._viewDataNode.getLoader(), new DataChangeNotifier());
					DataPanel.this._updating = false;
					DataPanel.this.updatePanels();
				}
			} else {
				// A null key resets the right panel's data node and clears _oldSetKey, so a later
				// key passes the repeat check again.
				this._oldSetKey = setKey;
				XSPDataUtil.resetDataNode(DataPanel.this._rightPanel.getDataNode(), DataPanel.this._viewDataNode.getLoader(), new DataChangeNotifier());
			}
		}

		public void setValue(Object obj, String newValue, DataChangeNotifier notifier) throws NodeException {
			setDataNode(newValue);
		}

		/**
		 * Always recomputed, so every data node change rereads the list box value.
		 */
		public boolean shouldRecompute(Object arg0, Object arg1, int arg2, IMember arg3, int arg4) {
			return true;
		}
	}

	/**
	 * Reacts to writes of the computed field whose value is an Element. It rebuilds the list
	 * keeping the previous selection, or else selecting the name given by the panel's current
	 * "var" or "responseVar". When the rebuilt lookup equals a snapshot of the old one, only the
	 * selection is adjusted.
	 */
	private class CurrentDsAdapter extends DataNodeAdapter { private CurrentDsAdapter() {
		}

		public void onValueChanged(DataNode node, int row, Object value, IAttribute attr) {
			if (DataPanel.this._updating) {
				return;
			}
			if (!(value instanceof Element)) {
				return;
			}
			if ((attr instanceof DataPanel.ComputedDataSourceField)) {
				int sel = DataPanel.this._dsListBox.getSelectionIndex();
				String selected = null;
				if (sel > -1) {
					selected = DataPanel.this._dsListBox.getSelection()[0];
				}
				StringLookup oldLookup = null;
				if ((DataPanel.this._dataSourcesLookup != null) && (DataPanel.this._dataSourcesLookup.size() > 0)) {
					String[] ids = new String[DataPanel.this._dataSourcesLookup.size()];
					String[] labels = new String[DataPanel.this._dataSourcesLookup.size()];
					for (int i = 0; i < DataPanel.this._dataSourcesLookup.size(); i++) {
						ids[i] = DataPanel.this._dataSourcesLookup.getCode(i);
						labels[i] = DataPanel.this._dataSourcesLookup.getLabel(i);
					}
					oldLookup = new StringLookup(ids, labels);
				}
				sel = DataPanel.this.initDataNodes(selected);
				
				if (sel == -1) {
					String newVar = ((DataPanel.ComputedDataSourceField)attr).getNodeVar();
					sel = DataPanel.this.initDataNodes(newVar);
				}
				
				if ((oldLookup != null) && (oldLookup.equals(DataPanel.this._dataSourcesLookup))) {
					if ((sel != -1) && (sel != DataPanel.this._dsListBox.getSelectionIndex())) {
						DataPanel.this._dsListBox.setSelection(sel);
					}
				} else {
					DataPanel.this._dsListBox.setLookup(DataPanel.this._dataSourcesLookup);
					if (sel != -1) {
						if (sel != DataPanel.this._dsListBox.getSelectionIndex()) {
							DataPanel.this._dsListBox.setSelection(sel);
							try {
								DataPanel.this._dsListBox.getDataNode().setCurrentRow(sel, null);
							}
							catch (NodeException e) {
							}
						} else {
							// The right entry is already selected, so the data node row is left as
							// it is.
							return;
						}
					}
					else {
						// No match was found, so the first entry is selected. Its value is written
						// back only when the change did not start from this panel's own handlers.
						DataPanel.this._dsListBox.setSelection(0);
						try {
							if (!DataPanel.this._addedViaPanel) {
								DataPanel.this._dsListBox.getDataNode().setValue(0, DataPanel.this._dataSourceField, DataPanel.this._dsListBox.getItems()[0], null);
							}
						} catch (NodeException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the New menu only when the properties of this panel's own project change.
	 */
	private ICommonDesignerProjectChangeListener _projectChangeListener = new DesignerProjectAdapter() {
		public void designerProjectPropertiesChanged(ICommonDesignerProject dp) {
			if (dp == DataPanel.this._data.getDesignerProject()) {
				DataPanel.this.initNewMenu(DataPanel.this._newButton);
			}
		}
	};
}
