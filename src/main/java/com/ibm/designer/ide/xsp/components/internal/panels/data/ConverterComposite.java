/*
 * Edits the converter child of the XPages control bound to this panel. A combo lists the converter
 * definitions found in the project's faces registry, and picking one replaces the converter
 * element in the control's DOM and shows a property panel for that converter's tag. The combo is
 * bound to a computed field registered on the control's data node: its getValue maps the existing
 * converter element back to a label, and its setValue removes the old converter and writes the new
 * one. setExtraData must be called before the contents are built, because building the lookup
 * reads the designer project from it. Data-change events on the "context" member resync the combo
 * and the panel.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.ComplexPanelComposite;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.RegistryContentsUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.xsp.registry.FacesDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConverterComposite extends PropLayout1 implements IPanelDataReciever, DataChangeListener {

	/**
	 * Name of the computed field added to the control data node; the display-type combo is created
	 * against this name, so it reads and writes through CurrentConverterField.
	 */
	private static final String CURRENT_CONVERTER_ATTR = "currentConverter";

	/**
	 * Data node of the control being edited; it is found from the enclosing binding on first init
	 * and reused afterwards.
	 */
	private DataNode _controlDataNode = null;
	
	/**
	 * Blank placeholder shown in the converter panel when no known converter is set;
	 * setupConverterDynamicComposite swaps it with _converterDynamicComposite.
	 */
	private Label _converterDummyLabel = null;
	private ComplexPanelComposite _converterDynamicComposite = null;
	/**
	 * Parent of either the dummy label or the dynamic property panel; setConverterDataNode points
	 * its data node at the converter element.
	 */
	private DCPanel _converterPanel = null;
	// we need the namespace and tag name
	private XPagesKeyLookup _convertersLookup = null;
	private int _converterType;
	private CurrentConverterField _currentConverterField = null;
	/**
	 * Supplies the designer project whose faces registry feeds the converter list, and is handed
	 * on to the dynamic property panel.
	 */
	private IPanelExtraData _data = null;

	private DCComboBox _displayTypeCombo = null;
	

	/**
	 * Raised while the combo is set programmatically, so the computed field's setValue ignores the
	 * resulting write instead of removing and rewriting the converter.
	 */
	private boolean _resetting = false;

	/**
	 * Notified with REMOVE_CONV on a combo selection, and with an empty id when a context change
	 * alters the converter.
	 */
	private ArrayList<IConverterChangedListener> _converterListeners = new ArrayList<IConverterChangedListener>();
	
	public static interface IConverterChangedListener {
		public void converterChanged(String converterId);
	}
	
	/**
	 * Id passed to listeners when a display type is selected in the combo.
	 */
	public static String REMOVE_CONV = "---removeconv---";

	/**
	 * Property name under which the converter child is stored on the control; it is "converter"
	 * unless the four-argument constructor is given another path.
	 */
	private final String CONVERTER_ATTR_NAME;
	private String contextHelpId = "com.ibm.designer.domino.ui.doc.controldata";

	/**
	 * Key of the converter currently shown; null when the control has no converter or has one that
	 * is not in the lookup.
	 */
	private XPagesKey currentConverterKey = null;

	/**
	 * Computed field that shows the converter as a combo label and turns a chosen label back into
	 * a converter element.
	 */
	private class CurrentConverterField extends DataNode.ComputedField {

		CurrentConverterField() {
			super(CURRENT_CONVERTER_ATTR, 0);
		}

		public String getValue(Object parentObject) throws NodeException {
			// Takes the first element child of the property's attribute element as the converter
			// and matches it by namespace URI and local name against the lookup keys; no
			// converter, or one not in the lookup, yields an empty string.
			Element dataElement = XPagesDOMUtil.getAttributeElement((Element) parentObject, CONVERTER_ATTR_NAME);
			if (dataElement != null) {
				NodeList children = dataElement.getChildNodes();
				if (children != null) {
					for (int i = 0; i < children.getLength(); i++) {
						if (children.item(i) instanceof Element) {
							dataElement = (Element) children.item(i);
							break;
						}
					}
				}
				
				if (dataElement != null && _convertersLookup != null) {
					for (int i = 0; i < _convertersLookup.size(); i++) {
						if (StringUtil.equals(dataElement.getNamespaceURI(), _convertersLookup.getKey(i)
								.getNamespaceUri())
								&& StringUtil.equals(dataElement.getLocalName(), _convertersLookup.getKey(i)
										.getTagName()))
							return _convertersLookup.getLabel(i);
					}
				}
			}
			return "";
		}

		public boolean isReadOnly() {
			return false;
		}

		@Override
		public void setValue(Object parentObject, String value, DataChangeNotifier notifier) throws NodeException {
			// A programmatic reset of the combo calls back here, and returning early keeps the
			// existing converter from being removed and rewritten.
			if (_resetting)
				return;

			// remove existing converter first
			removeConverter();
			// update newly selected converter
			if (parentObject != null && _convertersLookup != null) {
				// Labels are compared to find the key; on a match the new element is written,
				// bound to the converter panel, and the property panel is rebuilt for its tag.
				// With no match, for example an empty label, the control is left without a
				// converter and the dummy label is shown.
				for (int i = 0; i < _convertersLookup.size(); i++) {
					String currentVal = _convertersLookup.getLabel(i);
					if (StringUtil.equals(currentVal, value)) {
						currentConverterKey = _convertersLookup.getKey(i);
						Element newConverter = writeThisConverter(currentConverterKey);
						setConverterDataNode(newConverter);
						setupConverterDynamicComposite();
						return;
					}
				}
			}
			currentConverterKey = null;
			setupConverterDynamicComposite();
		}

	}

	/**
	 * String lookup whose entries run parallel to an array of XPagesKey, so index i gives both the
	 * combo label and the converter's namespace and tag.
	 */
	private class XPagesKeyLookup extends StringLookup {

		private XPagesKey[] keys;

		public XPagesKeyLookup(XPagesKey[] keys, String[] strings) {
			super(strings);
			this.keys = keys;
		}

		@Override
		public String getCode(int i) {
			return super.getCode(i);
		}

		public XPagesKey getKey(int i) {
			// Returns null for an index past the key array, as happens when the label array is
			// longer than the keys.
			if (keys != null && keys.length > i) {
				return keys[i];
			}
			return null;
		}
	}

	public ConverterComposite(Composite parent, int style, String contextHelpId) {
		this(parent, style, "converter", contextHelpId);
	}
	
	/**
	 * The given help id replaces the default only when it is non-empty.
	 */
	public ConverterComposite(Composite parent, int style, String converterPath, String contextHelpId) {
		super(parent, style);
		if(StringUtil.isNotEmpty(contextHelpId)){
			this.contextHelpId = contextHelpId;
		}
		CONVERTER_ATTR_NAME = converterPath;
		UIUtils.setInfoHelp(this, getContextHelpId());
	}
	
	/**
	 * Turns the converter element under the property into a key, and treats a key that is not in
	 * the lookup as no converter. Returns true when the result equals the previous
	 * currentConverterKey, including when both are null. The new key is stored either way, so a
	 * second call with no DOM change returns true.
	 */
	public boolean computeCurrentConverterType() {
		Object c = XSPDataUtil.getChildForProperty(_controlDataNode, CONVERTER_ATTR_NAME);

		XPagesKey newkey = null;
		if (c instanceof Element) {
			newkey = new XPagesKey((Element) c);
			// check if key is known..
			boolean found = false;
			if (_convertersLookup != null) {
				for (int i = 0; i < _convertersLookup.size(); i++) {
					if (newkey.equals(_convertersLookup.getKey(i))) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				newkey = null;
			}
		}
		// check if unchanged..
		boolean unchanged;
		if (currentConverterKey != null) {
			unchanged = currentConverterKey.equals(newkey);
		} else {
			// Both keys null counts as unchanged; a new non-null key against a null current key
			// counts as changed.
			unchanged = newkey == currentConverterKey;
		}
		// store new converter
		currentConverterKey = newkey;
		return unchanged;
	}

	/**
	 * Order matters here. The data node and lookup must exist before the combo binds to the
	 * computed field and gets its lookup. The converter panel must exist before
	 * setConverterDataNode and setupConverterDynamicComposite run, since both skip their work when
	 * it is null.
	 */
	protected void createContents(Composite parent) {
		Composite composite = parent;
		setCurrentParent(composite);
		
		initControlDataNode(composite);

		createLabel(ResourceHandler.getString("ControlDataPanel.Displaytype"), null);
		GridData gd = createControlGDDefWidth(1);
		gd.widthHint = getControlWidthHint();
		_displayTypeCombo = createCombo(CURRENT_CONVERTER_ATTR, null, gd, true);
		_displayTypeCombo.setCols(21);
		_displayTypeCombo.setFirstLineTitle(ResourceHandler.getString("ControlDataPanel.String"));

		// Listeners learn of the pick through REMOVE_CONV; the DOM itself changes through the
		// computed field the combo is created against.
		_displayTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				fireConverterChanged(REMOVE_CONV);

			}
		});

		_converterPanel = new DCPanel(composite, SWT.NONE);
		GridData gd_composite = createFillGD(2);
		_converterPanel.setLayoutData(gd_composite);
		_converterPanel.setLayout(createChildLayout(1));
		
		initConverterDataNode();
		_displayTypeCombo.setLookup(_convertersLookup);
		
		setCurrentParent(_converterPanel);
		setupConverterDynamicComposite();
		
		// Widget disposal runs this class's dispose, so the computed field and data-change
		// listener come off the shared control data node.
		addDisposeListener( new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
	}

	public int getCurrentConverterType() {
		return _converterType;
	}

	/**
	 * Re-runs both init steps: registers the listener, rebuilds the lookup and binds any existing
	 * recognised converter element.
	 */
	public void initDataNode(Composite par) {
		initControlDataNode(par);
		initConverterDataNode();
	}

	/**
	 * The computed field is added only once per data node, while the listener is added and the
	 * lookup rebuilt on every call.
	 */
	protected void initControlDataNode(Composite par) {
		if (_controlDataNode ==null) {
			_controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
			_currentConverterField = new CurrentConverterField();
			_controlDataNode.addComputedField(_currentConverterField);
		}
		_controlDataNode.getDataChangeNotifier().addDataChangeListener(this);
		initConvertersLookup();
	}
	
	protected void initConverterDataNode() {
		// The existing element is bound only when the key computation reports a change. With no
		// converter, or an unknown one, the key stays null and nothing is bound.
		if (!computeCurrentConverterType()) {
			Element e = (Element) XSPDataUtil.getChildForProperty(_controlDataNode, CONVERTER_ATTR_NAME);
			if (e!=null) {
				setConverterDataNode(e);
			}
		}
	}

	/**
	 * Builds the combo lookup from the converter definitions in the project's faces registry,
	 * dropping the ids converter, convertList and customConverter.
	 */
	protected void initConvertersLookup() {
		List allConv = RegistryContentsUtil.getConverters(_data.getDesignerProject().getFacesRegistry());
		if (allConv != null) {
			List toRemove = new ArrayList();
			for (Iterator it = allConv.iterator(); it.hasNext();) {
				FacesDefinition fd = (FacesDefinition) it.next();
				if (StringUtil.equals("converter", fd.getId())) { 
					toRemove.add(fd);
				} else if (StringUtil.equals("convertList", fd.getId())) {
					toRemove.add(fd);
				} else if (StringUtil.equals("customConverter", fd.getId())) {
					toRemove.add(fd);
				}
			}
			allConv.removeAll(toRemove);
		}
		
		Collections.sort(allConv, new Comparator<FacesDefinition>() {
			/**
			 * mask and number converters come first, the others are compared by display name
			 */
			public int compare(FacesDefinition arg0, FacesDefinition arg1) {
				String label1 = null;
				String label2 = null;
				if (arg0 != null) {
					if (StringUtil.equals(arg0.getId(), "convertMask")) {
						return -1;
					}
					if (StringUtil.equals(arg0.getId(), "convertNumber")) {
						if (arg1 != null && !StringUtil.equals(arg1.getId(), "convertMask"))
							return -1;
						else
							return 1;
					}
					if (StringUtil.equals(arg0.getId(), "convertDateTime")) {
						if (arg1 != null && !StringUtil.equals(arg1.getId(), "convertMask"))
							return 1;
						if (arg1 != null && !StringUtil.equals(arg1.getId(), "convertNumber"))
							return 1;
						else
							return -1;
					}
					DefinitionDesignerExtension ext = DesignerExtensionUtil.getDefinitionExtension(arg0);							
					if (ext != null) {
						label1 = ext.getDisplayName();
					}	
				}
				if (arg1 != null) {
					if (StringUtil.equals(arg1.getId(), "convertMask")) {
						return 1;
					}
					if (StringUtil.equals(arg1.getId(), "convertNumber")) {
						if (arg0 != null && !StringUtil.equals(arg0.getId(), "convertMask"))
							return -1;
						else
							return 1;
					}
					if (StringUtil.equals(arg1.getId(), "convertDateTime")) {
						if (arg0 != null && !StringUtil.equals(arg0.getId(), "convertMask"))
							return -1;
						if (arg0 != null && !StringUtil.equals(arg0.getId(), "convertNumber"))
							return -1;
						else
							return 1;
					}
					DefinitionDesignerExtension ext = DesignerExtensionUtil.getDefinitionExtension(arg1);							
					if (ext != null) {
						label2 = ext.getDisplayName();
					}	
				}
				// Definitions that matched none of the special ids are ordered by designer display
				// name; a definition without a designer extension compares with a null label.
				return StringUtil.compareTo(label1, label2);
			}
		});

		// fall back to the number of built-in converter types when the registry has none
		int itemCount = allConv.size();
		if (itemCount == 0)
			itemCount = ConverterModel.getConverterTypes().size();

		String[] strings = new String[itemCount];
		int i = 0;
		ArrayList<XPagesKey> xpagesKey = new ArrayList<XPagesKey>();
		// Labels follow the sorted registry order. The four built-in ids get localized labels; any
		// other definition uses its designer display name, or its id when it has no designer
		// extension.
		for (Iterator it = allConv.iterator(); it.hasNext();) {
			FacesDefinition fd = (FacesDefinition) it.next();
			strings[i] = fd.getId();
			if (StringUtil.equals(fd.getId(), "convertMask")) {
				strings[i] = ResourceHandler.getString("ConverterComposite.Mask");
			}
			else if (StringUtil.equals(fd.getId(), "convertNumber")) {
				strings[i] = ResourceHandler.getString("ConverterComposite.Number");
			}
			else if (StringUtil.equals(fd.getId(), "convertDateTime")) {
				strings[i] = ResourceHandler.getString("ConverterComposite.DateTime");
			}
			else if (StringUtil.equals(fd.getId(), "convertBoolean")) {
				strings[i] = ResourceHandler.getString("ConverterComposite.Boolean");
			}
			else {
				DefinitionDesignerExtension ext = DesignerExtensionUtil.getDefinitionExtension(fd);
				if (ext != null) {
					strings[i] = ext.getDisplayName();
				}
			}
			xpagesKey.add(new XPagesKey(fd.getNamespaceUri(), fd.getTagName()));

			i++;
		}
		
		// Keys and labels share indexes, which getValue, setValue and computeCurrentConverterType
		// rely on.
		_convertersLookup = new XPagesKeyLookup(xpagesKey.toArray(new XPagesKey[0]), strings);
	}

	/**
	 * Removes from the control element every child whose node name ends with the property name,
	 * together with all its text nodes, and then reformats the element.
	 */
	private void removeConverter() {
		if (_controlDataNode != null) {
			Object currentObject = _controlDataNode.getDataProvider().getParentObject();
			if (currentObject instanceof Element) {
				Element parent = (Element) currentObject;
				NodeList convList = parent.getChildNodes();
				if (convList != null && convList.getLength() > 0) {
					int len = convList.getLength();
					// Nodes are collected first and removed afterwards, because removing children
					// while walking the live NodeList would shift its indexes.
					List elementsList = new ArrayList();
					for (int i = 0; i < len; i++) {
						Node n = convList.item(i);
						if (n.getNodeName().endsWith(CONVERTER_ATTR_NAME)) {
							elementsList.add(n);
						} else if (n.getNodeType()==Node.TEXT_NODE){
							elementsList.add(n);
						}
					}
					
					if (!elementsList.isEmpty()) {
						for (Iterator it = elementsList.iterator(); it.hasNext();) {
							Node node = (Node) it.next();
							parent.removeChild(node);
						}
					}
					FormModelUtil.formatNode(parent, null);
				}

			}
		}
	}

	/**
	 * Points the converter panel's data node at the element, reusing the control's loader and
	 * change notifier; a null element or a missing panel is ignored.
	 */
	protected void setConverterDataNode(Element defaultValue) {
		if (defaultValue != null) {
			if (_converterPanel != null) {
				XSPDataUtil.setDataNode(_converterPanel.getDataNode(), defaultValue, _controlDataNode.getLoader(),
						_controlDataNode.getDataChangeNotifier());
			}
		}
	}

	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}

	/**
	 * Shows the property panel for currentConverterKey, or the dummy label when there is no key.
	 * It then resets the combo from the DOM and schedules a relayout of the ancestor widgets.
	 */
	public void setupConverterDynamicComposite() {
		if (currentConverterKey != null) {
			if (_converterDummyLabel != null && !_converterDummyLabel.isDisposed()) {
				_converterDummyLabel.dispose();
				_converterDummyLabel = null;
			}
			if (_converterPanel != null && !_converterPanel.isDisposed()) {
				// The dynamic composite is created once and then retargeted by updatePanel to each
				// new namespace and tag.
				if (_converterDynamicComposite == null || _converterDynamicComposite.isDisposed()) {
					GridData fillGD = createControlGDFill(2);
					fillGD.horizontalIndent = 0;
					_converterDynamicComposite = new ComplexPanelComposite(_converterPanel, SWT.NONE);
					_converterDynamicComposite.updatePanelData(_data);
					_converterDynamicComposite.setLayoutData(fillGD);
					_converterDynamicComposite.setData(_data);
					_converterDynamicComposite.setBackground(_converterPanel.getBackground());
				}

				_converterDynamicComposite.updatePanel(currentConverterKey.getNamespaceUri(), currentConverterKey
						.getTagName());
				_converterDynamicComposite.layout();
			}
		} else {
			if (_converterDynamicComposite != null && !_converterDynamicComposite.isDisposed()) {
				_converterDynamicComposite.dispose();
				_converterDynamicComposite = null;
			}
			if (_converterDummyLabel == null || _converterDummyLabel.isDisposed()) {
				if (_converterPanel != null && !_converterPanel.isDisposed()) {
					_converterDummyLabel = new Label(_converterPanel, SWT.NONE);
				}
			}
		}
		updatePanel();

		// reset the display type combo..
		try {
			// The combo is set while _resetting is raised, so the computed field's setValue does
			// not remove and rewrite the converter in response.
			_resetting = true;
			if (_displayTypeCombo != null && !_displayTypeCombo.isDisposed()) {
				_displayTypeCombo.setValue(_currentConverterField.getValue(_controlDataNode.getCurrentObject()));
			}
		} catch (NodeException e) {
		} finally {
			_resetting = false;
		} 
		
		final Composite thisPanel = this;

		// Runs later on the UI thread. It walks up from the parent and lays out each ancestor
		// until it reaches the first ScrolledComposite, then sets that composite's minimum size to
		// the computed size of the child just below it. An exception at one level is ignored and
		// the walk continues.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed())
					return;

				Composite updateComposite = thisPanel.getParent();
				Composite oldC = updateComposite;
				Composite newComposite;

				while (updateComposite != null && !updateComposite.isDisposed()) {
					// find the scrolled composite and update the content..
					try {
						if (updateComposite instanceof ScrolledComposite) {
							((ScrolledComposite) updateComposite).setMinSize(oldC.computeSize(SWT.DEFAULT, SWT.DEFAULT));
							break;
						}
						updateComposite.layout();
					} catch (Throwable t) {
					}

					newComposite = updateComposite;
					updateComposite = newComposite.getParent();
					oldC = newComposite;
				}
			}
		});
		
		SWTUtils.setBackgroundColor(_converterPanel);
	}

	protected void updatePanel() {
		layout();
	}

	/**
	 * Adds a new converter element under the property through XSPDataUtil; returns null when there
	 * is no control data node or the added node is not an Element.
	 */
	private Element writeThisConverter(XPagesKey key) {
		// adds a converter to this node.
		if (_controlDataNode != null) {
			DataNode dn = XSPDataUtil.addSimpleNodeToXsp(key.getTagName(), key.getNamespaceUri(), _controlDataNode, CONVERTER_ATTR_NAME);
			if (dn!=null && dn.getCurrentObject()!=null && dn.getCurrentObject() instanceof Element)
				return (Element) dn.getCurrentObject();
		}
		return null;
	}
	
	public void addConverterChangedListener(IConverterChangedListener listener) {
		if (_converterListeners == null) {
			_converterListeners = new ArrayList<IConverterChangedListener>();
		}
		_converterListeners.add(listener);

	}

	public void removeConverterChangedListener(IConverterChangedListener listener) {
		if (_converterListeners == null) {
			return;
		}
		_converterListeners.remove(listener);
	}

	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	private void fireConverterChanged(String converterId) {
		if (_converterListeners != null) {
			for (int i = 0; i < _converterListeners.size(); i++) {
				_converterListeners.get(i).converterChanged(converterId);
			}
		}
	}

	/**
	 * Reacts only to the member named context. If the converter key is unchanged, the element is
	 * rebound and the panel refreshed. Otherwise the combo is reset under _resetting, listeners
	 * get an empty id, and the element is rebound before the panel is rebuilt.
	 */
	public void onValueChanged(Object source, int change_Id, IMember accessor, int oldValue) {
		if (accessor != null && accessor.getName().equals("context")) {
			// first check if the converter is unchanged..
			if (computeCurrentConverterType()) {
				// converter unchanged: refresh its data node and panel
				Element e = (Element) XSPDataUtil.getChildForProperty(_controlDataNode, CONVERTER_ATTR_NAME);
				if (e != null) {
					setConverterDataNode(e);
				}
				setupConverterDynamicComposite();
			} else {
				// check for update for the combo box.
				try {
					_resetting = true;
					_displayTypeCombo.getText();
					String resolvedType = _currentConverterField.getValue(_controlDataNode.getCurrentObject());
					_displayTypeCombo.setValue(resolvedType);
					fireConverterChanged("");
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					_resetting = false;
				}

				Element e = (Element) XSPDataUtil.getChildForProperty(_controlDataNode, CONVERTER_ATTR_NAME);
				if (e != null) {
					setConverterDataNode(e);
				} 
				setupConverterDynamicComposite();
			}
		}
	}

	@Override
	public void dispose() {
		if (_controlDataNode != null) {
			_controlDataNode.removeComputedField(_currentConverterField);
			_controlDataNode.getDataChangeNotifier().removeDataChangeListener(this);
		}
		super.dispose();
	}

	protected String getContextHelpId() {
		return this.contextHelpId;
	}
}
