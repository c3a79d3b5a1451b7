/*
 * Builds the data-binding editor for one attribute of an XPage control element. Three radio
 * buttons switch a stacked group between three pages: a simple binding editor, a server-side
 * JavaScript editor and an advanced panel. createContents builds all three pages once, then picks
 * the starting page by parsing the attribute's current value with JSFScriptContent. Each switch,
 * whether from a button or from that first pick, sets the stack layout's top control, re-lays out
 * the group and its parent, and calls updateData. updateData reads the attribute from the edited
 * DataNode and pushes it into whichever page is on top, and updateUI later resizes the enclosing
 * ScrolledComposite. dispose drops the node and the workbench parts held by the extra data.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the master composite for the Data page to manage the
 * view (switching) between DataBinding, script editor, and the advanced panel
 */
public class AllDataBindingComposite extends PropLayout1 {

	/**
	 * Passed on to the simple binding page when it is created; it has no other use here.
	 */
	private boolean _autogenerateConverter = true;
	private DataBindingComposite _dataBindingComp = null;
	private DataPanelAdvancedPanel _dataPanelAdvancedPanel = null;
	private DataPanelScriptEditorPanel _formulaParent = null;
	/**
	 * updateData does nothing while this flag is true.
	 */
	private boolean _resetting = false;
	/**
	 * Script context shared by all three pages. It is built lazily on the first updateData and
	 * cleared on dispose.
	 */
	private IScriptData _scriptData = null;
	/**
	 * Its topControl is what updateData uses to decide which page receives the value, so it must
	 * be set before updateData is called.
	 */
	private ResizingStackLayout _stackLayout = null;
	/**
	 * Must be non-null at construction. Once dispose sets it to null, updateData stops doing
	 * anything.
	 */
	private DataNode _nodeToEdit = null;
	private IPanelExtraData _data = null;
	/**
	 * Name of the attribute edited on the node, fixed for the lifetime of this composite.
	 */
	private final String ATTR_TO_EDIT;
	private String _contextHelpId = "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$

	public AllDataBindingComposite(Composite parent, int style, IPanelExtraData data, DataNode node, String propertyToEdit,
			boolean autogenerateConverter, String contextHelpId) {
		super(parent, style);
		// A null or empty property name falls back to "value". For example, passing "" edits the
		// value attribute.
		ATTR_TO_EDIT = StringUtil.isNotEmpty(propertyToEdit) ? propertyToEdit : "value";
		Assert.isNotNull(node, ResourceHandler.getString("AllDataBindingComposite.TheNodetoeditisnullpleaseprovidea")); //$NON-NLS-1$
		_nodeToEdit = node;
		_data = data;
		_autogenerateConverter = autogenerateConverter;
		// May store null or empty here; getContextHelpId then returns the default id.
		_contextHelpId = contextHelpId;
	}

	@Override
	protected void createContents(final Composite parent) {
		// Disposing the parent also disposes this composite. The listener unregisters itself
		// first, so it runs only once.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent event) {
				parent.removeDisposeListener(this);
				AllDataBindingComposite.this.dispose();
			}
		});

		// Three-column grid: one column per radio button, with the switchable group below spanning
		// all three.
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		GridLayout buttonsLayout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(3);
		buttonComposite.setLayout(buttonsLayout);
		GridData buttonLayoutData = SWTLayoutUtils.createGDFillHorizontal();
		buttonLayoutData.horizontalSpan = 2;
		buttonLayoutData.grabExcessHorizontalSpace = false;
		buttonComposite.setLayoutData(buttonLayoutData);

		final String DATA_BINDING = ResourceHandler.getString("AllDataBindingComposite.DataBinding"); //$NON-NLS-1$

		final CustomRadioButton dataBindingButton = new CustomRadioButton(buttonComposite, SWT.RADIO, "use.databinding.id"); //$NON-NLS-1$
		dataBindingButton.setText(ResourceHandler.getString("AllDataBindingComposite.Simpledatabinding")); //$NON-NLS-1$

		final String JAVASCRIPT = ResourceHandler.getString("AllDataBindingComposite.JavaScriptserverside"); //$NON-NLS-1$
		final CustomRadioButton javaScriptButton = new CustomRadioButton(buttonComposite, SWT.RADIO, "use.formula.id"); //$NON-NLS-1$
		javaScriptButton.setText(ResourceHandler.getString("AllDataBindingComposite.JavaScript")); //$NON-NLS-1$

		final String ADVANCED = ResourceHandler.getString("AllDataBindingComposite.Advanced.1"); //$NON-NLS-1$
		final CustomRadioButton advancedButton = new CustomRadioButton(buttonComposite, SWT.RADIO, "use.advanced.id"); //$NON-NLS-1$
		advancedButton.setText(ResourceHandler.getString("AllDataBindingComposite.Advanced")); //$NON-NLS-1$

		// The group's title is changed to match the page currently shown.
		final Group switchablePanel = new Group(buttonComposite, SWT.NONE);
		switchablePanel.setText(DATA_BINDING);
		_stackLayout = new ResizingStackLayout();
		_stackLayout.marginHeight = 10;
		_stackLayout.marginWidth = 7;
		switchablePanel.setLayout(_stackLayout);
		switchablePanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));

		// All three pages are created up front and kept alive. Switching only changes topControl,
		// so no editor is rebuilt.
		_dataBindingComp = createDataBindingComp(switchablePanel);
		_formulaParent = createScriptEditor(switchablePanel);
		_dataPanelAdvancedPanel = createAdvancedPanel(switchablePanel);

		// Extra default-value row; see shouldCreateDefaultValueArea for which controls get it.
		if (shouldCreateDefaultValueArea()) {
			createLabel(ResourceHandler.getString("AllDataBindingComposite.Defaultvalue"), createControlGDNoWidth(1)); //$NON-NLS-1$
			GridData gdTextField = createControlGDDefWidth(1);
			gdTextField.horizontalIndent = 0;
			createDCTextComputed("defaultValue", gdTextField); //$NON-NLS-1$    
		}

		// Simple binding is the starting page unless the attribute's value selects another one
		// below.
		_stackLayout.topControl = _dataBindingComp;

		buttonComposite.pack();

		_resetting = false;

		dataBindingButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The getSelection check restricts the work to the button that has just become
				// selected.
				if ((!dataBindingButton.isDisposed()) && dataBindingButton.getSelection()) {
					_stackLayout.topControl = _dataBindingComp;
					switchablePanel.layout();
					switchablePanel.setText(DATA_BINDING);
					parent.layout();
					parent.pack();
					updateData();
					_dataBindingComp.setIsVisible(true);
				}
			}
		});

		javaScriptButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The JavaScript page is fed by updateData before it is laid out, and the simple
				// binding page is told it is hidden.
				if ((!javaScriptButton.isDisposed()) && javaScriptButton.getSelection()) {
					_stackLayout.topControl = _formulaParent;
					updateData();
					_formulaParent.layout(true);
					_dataBindingComp.setIsVisible(false);

					switchablePanel.layout();
					switchablePanel.setText(JAVASCRIPT);
					switchablePanel.pack();

					parent.layout();
					parent.pack();
				}
			}
		});

		advancedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ((!advancedButton.isDisposed()) && advancedButton.getSelection()) {
					// Unlike the other two listeners, this one lets the adapter's own handler run
					// first.
					super.widgetSelected(e);
					switchablePanel.setText(ADVANCED);
					_stackLayout.topControl = _dataPanelAdvancedPanel;
					_dataBindingComp.setIsVisible(false);

					switchablePanel.layout();
					switchablePanel.pack();

					parent.layout();
					parent.pack();
					updateData();
				}
			}
		});

		setCurrentParent(buttonComposite);

		_resetting = false;

		// select the page that matches the current value of the edited attribute
		if (_nodeToEdit.getCurrentObject() instanceof Element) {
			Element value = (Element) _nodeToEdit.getCurrentObject();
			// Raw attribute text taken straight from the DOM element, not through the DataNode.
			String idValue = FormModelUtil.getAttribute(value, ATTR_TO_EDIT);
			if (StringUtil.isNotEmpty(idValue)) {
				try {
					JSFScriptContent scriptContent = new JSFScriptContent(idValue);
					// The page is chosen by the first matching test: JavaScript language opens the
					// JavaScript page; mode "computed", undefined language or a complex EL
					// expression opens the advanced page; anything else opens simple binding.
					if (scriptContent.getPart("language") == "com.ibm.designer.domino.scripting.javascript") { //$NON-NLS-1$ //$NON-NLS-2$
						javaScriptButton.setSelection(true);
						_stackLayout.topControl = _formulaParent;
						updateData();
						_formulaParent.layout(true);
						_dataBindingComp.setIsVisible(false);
						switchablePanel.layout();
						switchablePanel.setText(JAVASCRIPT);
						switchablePanel.pack();

						parent.layout();
						parent.pack();
					} else if (scriptContent.getPart("mode") == "computed") { //$NON-NLS-1$ //$NON-NLS-2$
						advancedButton.setSelection(true);
						switchablePanel.setText(ADVANCED);
						_stackLayout.topControl = _dataPanelAdvancedPanel;
						switchablePanel.layout();
						switchablePanel.pack();
						parent.layout();
						parent.pack();
						updateData();
					} else if (scriptContent.getPart("language") == "com.ibm.designer.domino.scripting.undefined") { //$NON-NLS-1$ //$NON-NLS-2$
						advancedButton.setSelection(true);
						switchablePanel.setText(ADVANCED);
						_stackLayout.topControl = _dataPanelAdvancedPanel;
						switchablePanel.layout();
						switchablePanel.pack();
						parent.layout();
						parent.pack();
						updateData();
					} else if (scriptContent.isComplexElExpression()) {
						advancedButton.setSelection(true);
						switchablePanel.setText(ADVANCED);
						_stackLayout.topControl = _dataPanelAdvancedPanel;
						switchablePanel.layout();
						switchablePanel.pack();
						parent.layout();
						parent.pack();
						updateData();
					} else {
						dataBindingButton.setSelection(true);
						_stackLayout.topControl = _dataBindingComp;
						_dataBindingComp.setIsVisible(true);
						switchablePanel.layout();
						switchablePanel.setText(DATA_BINDING);
						parent.layout();
						parent.pack();
						updateData();
					}
				} catch (Throwable t) {
				}
			} else {
				// The attribute is absent or empty, so a new binding starts on the simple binding
				// page.
				dataBindingButton.setSelection(true);
				_stackLayout.topControl = _dataBindingComp;
				_dataBindingComp.setIsVisible(true);
				switchablePanel.layout();
				switchablePanel.setText(DATA_BINDING);
				parent.layout();
				parent.pack();
				updateData();
			}
		}

	}

	/**
	 * Should the composite create and add the area for default value?
	 * 
	 * @return true to have us create the field for its value, false otherwise
	 */
	protected boolean shouldCreateDefaultValueArea() {
		// Returns true only when the extra data's node is an element in the XSP core namespace
		// whose local name is inputText, inputTextarea, inputRichText or comboBox. Missing data, a
		// missing node, another namespace or any other name gives false.
		if ((_data != null) && (_data.getNode() != null)) {
			Element e = (Element) _data.getNode();
			if (e != null) {
				String lName = e.getLocalName();
				if (StringUtil.equals(e.getNamespaceURI(), "http://www.ibm.com/xsp/core")) { //$NON-NLS-1$
					if (StringUtil.isNotEmpty(lName)) {
						if (lName.equals("inputText")) {
							return true;
						} else if (lName.equals("inputTextarea")) {
							return true;
						} else if (lName.equals("inputRichText")) {
							return true;
						} else if (lName.equals("comboBox")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the attribute's current value through the DataNode, wraps it in JSFScriptContent and
	 * hands it to whichever of the three pages is the stack's top control. It then schedules a
	 * resize for that page.
	 */
	private void updateData() {
		Composite c = null;
		if ((!_resetting) && (_nodeToEdit != null)) {
			// Stays empty when the member is missing, is not an attribute, or reading it throws.
			String value = "";
			if (_nodeToEdit != null) {
				IMember idAttr = _nodeToEdit.getMember(ATTR_TO_EDIT);
				if (idAttr instanceof IAttribute) {
					try {
						value = _nodeToEdit.getValue((IAttribute) idAttr);
					} catch (NodeException e) {
						e.printStackTrace();
					}
				}
				JSFScriptContent scriptContent = new JSFScriptContent(value);
				// The script data is built only once, from the parent object of the node's data
				// provider, and is reused on every later page switch.
				if (_scriptData == null && _nodeToEdit != null) {
					_scriptData = new XSPNodeData((Node) _nodeToEdit.getDataProvider().getParentObject());
				}
				if (_stackLayout.topControl == _dataBindingComp && _dataBindingComp != null && !_dataBindingComp.isDisposed()) {
					_dataBindingComp.updateEditor(scriptContent, _scriptData);
					c = _dataBindingComp;
				} else if (_stackLayout.topControl == _formulaParent && _formulaParent != null && !_formulaParent.isDisposed()) {
					// hard code the languages for the data formula editor
					scriptContent.setAcceptedLanguages(new String[] { "com.ibm.designer.domino.scripting.javascript" }); //$NON-NLS-1$
					// A value with no mode part gets mode "computed" before it reaches the
					// JavaScript editor.
					if (scriptContent.getPart("mode") == null) { //$NON-NLS-1$
						scriptContent.setPart("mode", "computed"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					_formulaParent.updateEditor(scriptContent, _scriptData);
					c = _formulaParent;
				} else if (_stackLayout.topControl == _dataPanelAdvancedPanel && _dataPanelAdvancedPanel != null
						&& !_dataPanelAdvancedPanel.isDisposed()) {
					_dataPanelAdvancedPanel.updateEditor(scriptContent, _scriptData);
					c = _dataPanelAdvancedPanel;
				}
			}

		}
		// c is still null when resetting, when no page matched topControl, or when the matched
		// page was disposed; in those cases nothing is resized.
		if (c != null && !c.isDisposed()) {
			updateUI(c);
		}
	}

	/**
	 * Deferred with asyncExec so that it runs after the current event has finished its layout
	 * calls.
	 */
	private void updateUI(final Composite c) {
		// now fix the scrolled size for that page
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (c == null || c.isDisposed()) {
					return;
				}
				Composite current = c;
				Composite previous = current;
				// Walks up from the page, laying out each ancestor, until it meets a
				// ScrolledComposite. It sets that composite's minimum size to the preferred size
				// of the child just below it (previous) and then stops. With no ScrolledComposite
				// above, it lays out every ancestor and ends when getParent returns null.
				while (current != null && !current.isDisposed()) {
					try {

						if (current instanceof ScrolledComposite) {
							((ScrolledComposite) current).setMinSize(previous.computeSize(SWT.DEFAULT, SWT.DEFAULT));
							break;
						} else {
							current.layout();
						}
					} catch (Throwable t) {
					}
					// previous trails current by one level, so it always holds the child of the
					// composite being examined.
					previous = current;
					current = current.getParent();
				}
			}
		});
	}

	/**
	 * Extra data must be set before createPanel. The grid margins are zeroed so that only the
	 * stack layout's own margins of 10 and 7 pixels surround the page.
	 */
	protected DataBindingComposite createDataBindingComp(Composite parent) {
		DataBindingComposite comp = new DataBindingComposite(parent, SWT.NONE, _autogenerateConverter, ATTR_TO_EDIT,
				getContextHelpId());
		comp.setExtraData(_data);
		comp.createPanel();
		comp.init(getCurrentParent());
		if (comp.getLayout() instanceof GridLayout) {
			((GridLayout) comp.getLayout()).marginHeight = 0;
			((GridLayout) comp.getLayout()).marginWidth = 0;
			comp.layout();
		}
		comp.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		return comp;
	}

	/**
	 * Protected factory, like the other two page factories, so a subclass can supply a different
	 * page for the stack.
	 */
	protected DataPanelAdvancedPanel createAdvancedPanel(Composite parent) {
		DataPanelAdvancedPanel _dataPC = new DataPanelAdvancedPanel(parent, ATTR_TO_EDIT);
		_dataPC.setExtraData(_data);
		_dataPC.createPanel();
		_dataPC.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		return _dataPC;
	}

	protected DataPanelScriptEditorPanel createScriptEditor(Composite parent) {
		DataPanelScriptEditorPanel sEditor = new DataPanelScriptEditorPanel(parent, _data, ATTR_TO_EDIT);
		sEditor.createPanel();
		sEditor.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		return sEditor;
	}

	@Override
	protected void initLayout() {
		// Column count comes from the base layout's getNumParentColumns.
		setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(getNumParentColumns()));
	}

	/**
	 * Falls back to the standard control-data help id when the constructor was given null or an
	 * empty string.
	 */
	protected String getContextHelpId() {
		if (StringUtil.isNotEmpty(_contextHelpId)) {
			return _contextHelpId;
		}
		return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
	}

	@Override
	public void dispose() {
		// Clears the references this composite holds, including the workbench parts inside the
		// extra data, before the widget itself is disposed.
		_scriptData = null;
		if (_data instanceof PanelExtraData) {
			((PanelExtraData) _data).setHostWorkbenchPart(null);
			((PanelExtraData) _data).setWorkbenchPart(null);
		}
		_nodeToEdit = null;
		super.dispose();
	}

}
