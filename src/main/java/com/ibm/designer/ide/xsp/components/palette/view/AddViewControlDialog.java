/*
 * Dialog that picks the data source for a new view panel and builds the panel element the drop
 * inserts. The constructor clones the page's view and wraps the clone in fresh panel data, so
 * contributor panels edit the clone. fillClientArea fills a picker with registry contributors plus
 * page data sources declared under this.data of the original view, and shows one lazily built
 * panel per key in a stack. updateUI switches panels and tells contributors when the selection
 * moves between them. OK asks the selected contributor for the element; "select later" builds a
 * bare viewPanel with one column instead, and getView returns the result.
 */
package com.ibm.designer.ide.xsp.components.palette.view;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.domino.xsp.internal.panels.attrview.AVUtils;
import com.ibm.designer.domino.xsp.utils.DataNodeUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsLogger;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.viewdatacontrib.ViewControlDataProviderRegistry;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AddViewControlDialog extends LWPDCommonDialog {
	/**
	 * Marks page data source keys in _dsNameMap and _keyPageDSMap; the picker holds the bare var
	 * value, so lookups add this prefix again.
	 */
	private static final String PAGE_DS_PREFIX = "{PDS}--"; //$NON-NLS-1$
	public static final int SELECT_DS_LATER_ID = 200;
	private Element _clonedViewElement = null;
	private IPanelExtraData _data = null;
	private IViewDataSourceContributor[] _dataContributors = null;
	/**
	 * Holds a single "None" entry until initializeDataContributors replaces it, which happens only
	 * when the registry returns contributors.
	 */
	private StringLookup _dataSources = new StringLookup(new String[] { ResourceHandler.getString("AddViewControlDialog.None") }); //$NON-NLS-1$
	/**
	 * Panel built for each picker key, reused when the user returns to that key and disposed with
	 * the dialog.
	 */
	private HashMap<String, Composite> _dsCompositeMap = new HashMap<String, Composite>();
	/**
	 * Regular contributors are keyed as namespace + "{}" + local tag name, page data sources as
	 * PAGE_DS_PREFIX + var.
	 */
	private HashMap<String, IViewDataSourceContributor> _dsNameMap = new HashMap<String, IViewDataSourceContributor>();
	/**
	 * Currently selected picker key; null after "select later", so performDialogOperation skips
	 * its lookup.
	 */
	private String _key = ""; //$NON-NLS-1$
	/**
	 * Links each prefixed page data source key to its element in the original page, handed to the
	 * contributor's panel.
	 */
	private HashMap<String, Element> _keyPageDSMap = new HashMap<String, Element>();
	private DCPanel _mainPanel = null;
	private Node _originalViewNode = null;
	private ResizingStackLayout _stackLayout = null;
	private Composite _stackParent = null;
	private Element _viewPanelElement = null;
	/**
	 * Contributor shown last, so that a change of selection can call removeDataSource on it and
	 * addDataSource on the new one.
	 */
	private IViewDataSourceContributor _oldContributor = null;

	/**
	 * Expects data whose node lies in a document with a view node, because the clone's owner
	 * document is read after the null checks. The given data is swapped for a new PanelExtraData
	 * that has the clone as node and document and keeps the project and workbench parts.
	 */
	public AddViewControlDialog(Shell shell, PanelExtraData data) {
		super(shell);
		setShellStyle(getShellStyle());
		_data = data;
		if (null != _data) {
			Node node = _data.getNode();
			if (node != null) {
				_originalViewNode = (Node) FormModelUtil.getViewNode(node.getOwnerDocument());
				if (_originalViewNode != null) {
					_clonedViewElement = (Element) DataNodeUtils.getClonedView(_originalViewNode.getOwnerDocument());
				}
			}
			
			_data = new PanelExtraData();
			((PanelExtraData)_data).setDesignerProject(data.getDesignerProject());
			((PanelExtraData)_data).setNode(_clonedViewElement);
			((PanelExtraData)_data).setDocument(_clonedViewElement.getOwnerDocument());
			((PanelExtraData)_data).setHostWorkbenchPart(data.getHostWorkbenchPart());
			((PanelExtraData)_data).setWorkbenchPart(data.getWorkbenchPart());
		}
	
	}
	
	@Override
	protected void buttonPressed(final int buttonId) {
		// Discards any contributor choice: builds a fresh viewPanel on the clone, binds it to the
		// main panel, adds one column and finishes as if OK were pressed.
		if (SELECT_DS_LATER_ID==buttonId) {
			_key = null;
			_viewPanelElement = null;
			final DataNode viewVnode = (DataNode) DCUtils.findDataNode(_mainPanel, true);
			final IClassDef viewClassDef = getClassDef(AVUtils.getXFacesDOMLoader(_data.getDesignerProject()), "http://www.ibm.com/xsp/core", "viewPanel"); //$NON-NLS-1$ //$NON-NLS-2$
			viewVnode.setClassDef(viewClassDef);
			String viewName = "view"; //$NON-NLS-1$
			try {
				_viewPanelElement = (Element) viewClassDef.newInstance(_clonedViewElement);
			} catch (NodeException e) {
				e.printStackTrace();
			}
			
			final String[] uids = FormModelUtil.getVars(_viewPanelElement.getOwnerDocument(), null);
			// Picks the first free name: if the page already uses view1 and view2, idx rises to 3
			// and the column is view3.
			int idx = 1;
			String columnName = viewName + String.valueOf(idx);
			if (uids != null && uids.length > 0) {
				while (Arrays.asList(uids).contains(columnName)) {
					columnName = viewName + String.valueOf(++idx);
				}
			}
			viewVnode.setDataProvider(new SingleCollection(_viewPanelElement));
			ViewPanelUtil.addColumnToView(viewVnode, columnName, columnName, 0, 0);
			super.buttonPressed(IDialogConstants.OK_ID);
		} else {
			super.buttonPressed(buttonId);
		}
	}	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Turns off equal column widths so the three buttons are sized by their own labels.
		if (parent.getLayout() instanceof GridLayout) {
			((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
		}
	    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	    createButton(parent, SELECT_DS_LATER_ID, ResourceHandler.getString("AddViewControlDialog.SelectDataSourceLater"), false); //$NON-NLS-1$

	    //create a cancel button
	    
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}		

	/**
	 * Disposes every cached data source panel; run from the parent's dispose listener so panels
	 * living outside _mainPanel's hierarchy are not left behind.
	 */
	private void dispose() {
		if (_dsCompositeMap != null && !_dsCompositeMap.isEmpty()) {
			Iterator<Composite> iterator = _dsCompositeMap.values().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					Composite composite = iterator.next();
					if (composite != null && !composite.isDisposed()) {
						composite.dispose();
					}
				}
			}
		}
	}

	@Override
    protected void fillClientArea(Composite parent) {
	    if (null != parent && !parent.isDisposed()) {
			parent.addDisposeListener(new DisposeListener() {
				@Override
                public void widgetDisposed(DisposeEvent e) {
					dispose();

				}
			});
		}
		if (parent.getLayout() instanceof GridLayout) {
			((GridLayout) parent.getLayout()).marginWidth = 7;
			((GridLayout) parent.getLayout()).marginHeight = 0;
		}
		//Main Layout
		_mainPanel = new DCPanel(parent, SWT.NONE);
		GridLayout layout = SWTLayoutUtils.createLayoutDefaultSpacing(1);
		_mainPanel.setLayout(layout);
		SWTLayoutUtils.createGDFill();
		GridData gd = SWTLayoutUtils.createGDFill();
		gd.horizontalSpan = 2;
		_mainPanel.setLayoutData(gd);
		// Must run before any panel is filled, since updateUI hands _viewPanelElement to the
		// contributors.
		initData(_mainPanel);

		//Select your data source
		Composite identityComp = new Composite(_mainPanel, SWT.NONE);
		identityComp.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		identityComp.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		Label label = new Label(identityComp, SWT.NONE);
		label.setText(ResourceHandler.getString("AddViewControlDialog.Showdatafrom")); //$NON-NLS-1$

		final LookupComboBox picker = new LookupComboBox(identityComp, SWT.DROP_DOWN | SWT.READ_ONLY, "datasource.id"); //$NON-NLS-1$
		// Must run before setLookup because it replaces _dataSources with the contributor and page
		// data source entries.
		initializeDataContributors();
		_stackParent = new Composite(_mainPanel, SWT.NONE);
		_stackLayout = new ResizingStackLayout();
		_stackLayout.marginHeight = 0;
		_stackLayout.marginWidth = 0;
		_stackParent.setLayout(_stackLayout);
		_stackParent.setLayoutData(SWTLayoutUtils.createGDFill());

		picker.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		picker.setFirstBlankLine(false);
		picker.setEditableLabels(false);
		picker.setLookup(_dataSources);

		picker.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				if (!picker.isDisposed()) {
					_key = picker.getValue();
					updateUI(_key);
				}
			}
		});		

		_stackParent.layout();
		//Initialize to the first choice
		picker.select(0);
		_key = picker.getValue();
		updateUI(_key);
		setMessage(ResourceHandler.getString("AddViewControlDialog.Selectthekindofdatathedatasourcet"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		SWTUtils.setBackgroundColor(parent, parent.getBackground(), true);
		parent.layout(true);
		parent.pack();		
    }
	
	/**
	 * Returns null after logging when the loader cannot load the class for this namespace and
	 * local name.
	 */
	private IClassDef getClassDef(XFacesDOMLoader xFacesDOMLoader, String namespace, String localName) {
		IClassDef classDef = null;
		try {
			classDef = xFacesDOMLoader.loadClass(namespace, localName);
		} catch (NodeException e3) {
			String errorMsg = ResourceHandler.getLoggingString("err.AddViewControlDialog.Internalerrorfailedtocreateanelem"); //$NON-NLS-1$
			ComponentsLogger.get().errorp(this, "getClassDef", e3, errorMsg, new Object[] { namespace, localName }); //$NON-NLS-1$
			classDef = null;
		}
		return classDef;
	}

	@Override
    protected String getDialogTitle() {
		return ResourceHandler.getString("AddViewControlDialog.SelectDataSourceForView"); //$NON-NLS-1$
	}
	
	public Element getView() {
		return _viewPanelElement;
	}

	/**
	 * Binds the main panel's data node to the viewPanel class, creates a viewPanel instance
	 * against the cloned view and strips empty attributes; contributors fill this element.
	 */
	private void initData(Composite parent) {
		final DataNode viewVnode = (DataNode) DCUtils.findDataNode(parent, true);
		final IClassDef viewClassDef = getClassDef(AVUtils.getXFacesDOMLoader(_data.getDesignerProject()),"http://www.ibm.com/xsp/core", "viewPanel"); //$NON-NLS-1$ //$NON-NLS-2$
		viewVnode.setClassDef(viewClassDef);
		try {
			_viewPanelElement = (Element) viewClassDef.newInstance(_clonedViewElement);
			_viewPanelElement = ViewPanelUtil.removeEmptyAttributes(_viewPanelElement);
		} catch (NodeException e1) {
			e1.printStackTrace();
		}
		viewVnode.setDataProvider(new SingleCollection(_viewPanelElement));
	}

	/**
	 * Rebuilds the picker entries, disposing and dropping cached panels first. Regular
	 * contributors are listed in registry order; page-data contributors appear only for data
	 * sources the page declares. Each element child of a this.data child of the original view that
	 * matches a page-data contributor by namespace and local name and has a non-empty var is
	 * added, with var as both key and label. For example var="orders" becomes picker key "orders"
	 * and map key "{PDS}--orders".
	 */
	private void initializeDataContributors() {
		final ViewControlDataProviderRegistry dataContributorsRegistry = ViewControlDataProviderRegistry.getInstance();
		if (!_dsCompositeMap.isEmpty()) {
			Iterator<Composite> iterator = _dsCompositeMap.values().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					Composite composite = iterator.next();
					if (composite != null && !composite.isDisposed()) {
						composite.dispose();	
					}
					composite = null;
				}
			}
			_dsCompositeMap.clear();
		}
		_dsNameMap.clear();

		if (null != dataContributorsRegistry) {
			_dataContributors = dataContributorsRegistry.getViewDataContributors();
			if (null != _dataContributors && _dataContributors.length > 0) {
				final List<String> dsDisplayNames = new ArrayList<String>(_dataContributors.length);
				final List<String> dsKeys = new ArrayList<String>(_dataContributors.length);
				for (int i = 0; i < _dataContributors.length; i++) {
					// Page-data contributors are skipped here; they are listed below only through
					// the page's own declarations.
					if (!_dataContributors[i].isPageData()) {
						dsDisplayNames.add(_dataContributors[i].getDisplayName());
						dsKeys.add(_dataContributors[i].getDSNameSpaceURI() + "{}"  //$NON-NLS-1$
								+ _dataContributors[i].getDSLocalTagName());
						_dsNameMap.put(dsKeys.get(dsKeys.size() - 1), _dataContributors[i]);
					}
				}

				//Handle PageDataSources
				if (_originalViewNode instanceof Element) {
					final NodeList nl = DOMUtil.getChildElementsByTagNameNS(
							(Element) _originalViewNode,
							"http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
					if (null != nl && nl.getLength() > 0) {
						String str = null;
						String nameS = null;
						String varStr = null;
						for (int i = 0; i < nl.getLength(); i++) {
							final Node node = nl.item(i);
							if (node instanceof Element) {
								final List<? extends Node> kids = DOMUtil.getChildrenAsList((Element) node);
								if (null == kids || kids.isEmpty()) {
									continue;
								}
								nameS = null;
								for (Node kid: kids) {
									if (kid instanceof Element) {
										str = kid.getLocalName();
										nameS = kid.getNamespaceURI();
										for (int idx = 0; idx < _dataContributors.length; idx++) {
											if (_dataContributors[idx].isPageData()
													&& StringUtil.equals(str, _dataContributors[idx].getDSLocalTagName())
													&& StringUtil.equals(nameS, 
																			_dataContributors[idx].getDSNameSpaceURI())) {
												varStr = DOMUtil.getAttributeValue(
														(Element) kid, "var"); //$NON-NLS-1$
												if (StringUtil.isNotEmpty(varStr)) {
													varStr = PAGE_DS_PREFIX + varStr;
													_dsNameMap.put(varStr,
															_dataContributors[idx]);
													_keyPageDSMap.put(varStr,
															(Element) kid);
													dsKeys.add(DOMUtil
															.getAttributeValue(
																	(Element) kid,
																	"var")); //$NON-NLS-1$
													dsDisplayNames.add(DOMUtil
															.getAttributeValue(
																	(Element) kid,
																	"var")); //$NON-NLS-1$
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Keys and labels are added in pairs, so the two arrays stay the same length and
				// aligned.
				_dataSources = new StringLookup(dsKeys.toArray(new String[0]), dsDisplayNames.toArray(new String[0]));
			}
		}
	}

	@Override
    protected boolean needsProgressMonitor() {
		return false;
	}

	@Override
    protected boolean performDialogOperation(IProgressMonitor monitor) {
		// Tries the key as a regular contributor key first, then as a page data source with the
		// prefix added. With an empty key the element already held, such as the one from "select
		// later", is kept; false results when no element is available.
		if (StringUtil.isNotEmpty(_key)) {
			_viewPanelElement = null;
			final IViewDataSourceContributor contributor = _dsNameMap.get(_key);
			if (null != contributor) {
				_viewPanelElement = contributor.getViewDataDropUIContributor().getViewPanelToInsert();
			} else {
				final IViewDataSourceContributor contr = _dsNameMap.get(PAGE_DS_PREFIX + _key);
				if (null != contr) {
					final IViewDropUIContributor viewDataDropUIContributor = contr
							.getViewDataDropUIContributor();
					if (null != viewDataDropUIContributor) {
						_viewPanelElement = viewDataDropUIContributor.getViewPanelToInsert();
					}
				}
			}
		}
		if (null != _viewPanelElement) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the panel for the key, building it on first use through the contributor's
	 * fillClientArea and caching it under the bare key. A regular contributor's cached panel is
	 * reused as is; for a page data source with a cached panel, refreshUI is called instead. An
	 * empty or unknown key leaves page null, so the stack shows nothing.
	 */
	private void updateUI(final String key) {
		Composite page = null;
		if (StringUtil.isNotEmpty(key)) {

			page = _dsCompositeMap.get(key);
			IViewDataSourceContributor contr = _dsNameMap.get(key);		
			if (null != contr) {
				IViewDropUIContributor viewDataDropUIContributor = contr
						.getViewDataDropUIContributor();
				if (null == page && null != viewDataDropUIContributor) {
					page = new Composite(_stackParent, SWT.NONE);
					page.setLayout(SWTLayoutUtils
							.createLayoutNoMarginDefaultSpacing(1));
					page.setLayoutData(SWTLayoutUtils.createGDFill());

					viewDataDropUIContributor.fillClientArea(page,
							_viewPanelElement, null, _data);
					_dsCompositeMap.put(key, page);
				}
			} else {
				//Should we check for PAGE Data Source
				final String pageDsKey = PAGE_DS_PREFIX + key;
				// Page data source panels are cached under the bare key, while the contributor and
				// element are found under the prefixed key.
				page = _dsCompositeMap.get(key);
				contr = _dsNameMap.get(pageDsKey);
				if (null == page && null != contr) {
					IViewDropUIContributor viewDataDropUIContributor = contr
							.getViewDataDropUIContributor();
					if (null != viewDataDropUIContributor) {
						page = new Composite(_stackParent, SWT.NONE);
						page.setLayout(SWTLayoutUtils
								.createLayoutNoMarginDefaultSpacing(1));
						page.setLayoutData(SWTLayoutUtils.createGDFill());
						final Element e = _keyPageDSMap.get(pageDsKey);
						viewDataDropUIContributor.fillClientArea(page,
								_viewPanelElement, e, _data);
						_dsCompositeMap.put(key, page);
					}
				} else if (null != contr) {
					IViewDropUIContributor viewDataDropUIContributor = contr
							.getViewDataDropUIContributor();
					if (null != viewDataDropUIContributor) {
						viewDataDropUIContributor.refreshUI();
					}
				}
			}
			// removeDataSource runs on the previous contributor whenever the selection moves away
			// from it, even to a key with no contributor.
			if (null != _oldContributor && !_oldContributor.equals(contr)) {
				_oldContributor.removeDataSource();
			}
			// addDataSource runs only when there was a previous contributor, so the first
			// selection made in fillClientArea does not call it.
			if (null != _oldContributor && null != contr && !contr.equals(_oldContributor)) {
				contr.addDataSource();
			}
			// With an unknown key contr is null here, so the next switch has no previous
			// contributor and does not call addDataSource.
			_oldContributor = contr;				
		}
		_stackLayout.topControl = page;
		SWTUtils.setBackgroundColor(page, getShell().getBackground());
		_stackParent.layout(true);
	}

	@Override
    protected boolean useScrollableContents() {

		return false;
	}
}
