package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel for an XPage control that defines how to handle the controlData tag of an XPage
 * component. This class is derived by various panels that implement various XPage controls
 */

public class ControlDataPanel extends PropLayout2 implements IPanelDataReciever,
		ConverterComposite.IConverterChangedListener {

	/**
	 * Resolved lazily in init() from the nearest data node binding; edited through the value
	 * attribute by AllDataBindingComposite.
	 */
	protected DataNode _controlDataNode = null;
	private ConverterComposite _converterComp = null;

	protected IPanelExtraData _data = null;
	protected Composite _leftPanel = null;

	private String valueAttrName = "value"; //$NON-NLS-1$
	private String converterAttrName = "converter"; //$NON-NLS-1$

	public ControlDataPanel(Composite parent, int style) {
		super(parent, style);
		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.controldata"); //$NON-NLS-1$
	}

	/**
	 * This will get called by the converter comp when the converter type is changed. When the
	 * converter is removed, we call removeOldValidator
	 */
	public void converterChanged(String converterType) {
		// Only the remove marker triggers cleanup. Any other converter type just resets the
		// control listeners.
		if (StringUtil.equals(ConverterComposite.REMOVE_CONV, converterType)) {
			// we need to remove possible old validators
			removeOldValidator();
			// we also need to remove the dateTimeHelper tags if there are any
			if (getExtraData() != null) {
				Node node = getExtraData().getNode();
				if ((node != null) && (node instanceof Element)) {
					Element elNode = (Element) node;
					if (elNode != null) {
						// The list from getElementsByTagNameNS is live, so removing while indexing
						// forward skips every other match. Matches nested below a direct child
						// also make removeChild fail.
						NodeList list = elNode.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "dateTimeHelper"); //$NON-NLS-1$ //$NON-NLS-2$
						if ((list != null) && (list.getLength() > 0)) {
							for (int i = 0; i < list.getLength(); i++) {
								elNode.removeChild(list.item(i));
							}
						}
					}
				}
				if (node != null) {
					NodeList values = node.getChildNodes();
					for (int i = 0; i < values.getLength(); i++) {
						Node vnode = values.item(i);
						// Text children longer than 4 characters are removed before reformatting.
						// The cast assumes the DOM is the WST implementation, and forward removal
						// again skips the node after each removed one.
						if ((vnode != null) && (vnode.getNodeType() == Node.TEXT_NODE)
								&& (((TextImpl) vnode).getLength() > 4)) {
							node.removeChild(vnode);
						}
					}
					// need to format
					FormModelUtil.formatNode(node, null);
				}
			}

		}
		// now reset the control listeners
		resetControlListeners();
	}

	/**
	 * Overwrites composits create because we must force the left panel to have a top label.
	 */
	@Override
	protected void createContents() {
		// Adds a full-width instruction label and separator above the two-column area before the
		// base class builds the left and right sides.
		CustomComposite labelP = new CustomComposite(this, SWT.NONE, "datapanel.labelparent.id"); //$NON-NLS-1$

		// those 2 lines make sure that the label lines up properly all the time.
		GridData lgData = SWTLayoutUtils.createGDFillHorizontal();
		lgData.horizontalSpan = 2;
		GridLayout stackLayout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1);
		stackLayout.marginBottom = 7;

		labelP.setLayout(stackLayout);
		labelP.setLayoutData(lgData);

		new Label(labelP, SWT.NONE).setText(ResourceHandler.getString("ControlDataPanel.Youmustlinkbindthiscontroltoadata")); //$NON-NLS-1$
		new Label(labelP, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		super.createContents();
	}

	/**
	 * Create the area for the converter composite.
	 */
	protected void createConverterArea() {
		_converterComp = new ConverterComposite(getCurrentParent(), SWT.NONE, converterAttrName, getContextHelpId());
		_converterComp.setExtraData(_data);
		_converterComp.createPanel();
		if (_converterComp.getLayout() instanceof GridLayout) {
			((GridLayout) _converterComp.getLayout()).marginHeight = 0;
			((GridLayout) _converterComp.getLayout()).marginWidth = 0;
			_converterComp.layout();
		}
		_converterComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));

		_converterComp.addConverterChangedListener(this);
	}

	/**
	 * Create the Value Binding section of the panel. This may occupy the whole panel
	 */
	@Override
	protected void createLeftContents(Composite parent) {
		// A null or disposed parent gets no binding section.
		if ((parent == null) || (parent.isDisposed())) {
			return;
		} else {
			// dispose the left panel when the parent is disposed
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					ControlDataPanel.this.dispose();
				}
			});
			_leftPanel = parent;
			// Must run before the binding composite is built, because the composite asserts a
			// non-null node.
			init(_leftPanel);

			// this is for the "Bind Using" label
			new Label(_leftPanel, SWT.NONE).setText(ResourceHandler.getString("ControlDataPanel.Binddatausing")); //$NON-NLS-1$

			// Edits valueAttrName, which a subclass may change through setValueAttrName before the
			// panel is created. A converter is generated automatically.
			AllDataBindingComposite composite = new AllDataBindingComposite(_leftPanel, SWT.NONE, _data, _controlDataNode,
					valueAttrName, true, getContextHelpId());
			composite.createPanel();
			composite.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		}
	}

	/**
	 * Create the contents for the right side of the screen.
	 */
	@Override
	protected void createRightContents(Composite parent) {
		// createConverterArea() places the converter composite under the current parent, so that
		// parent has to be set first.
		setCurrentParent(parent);

		// this is where we create the composite for the converter section
		createConverterArea();
	}

	/**
	 * Make sure we remove the listener registered on our converter composite. This is
	 * the best place to catch this.
	 */
	@Override
	public void dispose() {
		if ((_converterComp != null) && (!_converterComp.isDisposed())) {
			_converterComp.removeConverterChangedListener(this);
		}
		super.dispose();
	}

	protected IPanelExtraData getExtraData() {
		return _data;
	}

	protected void init(Composite parent) {
		if (_controlDataNode == null) {
			// Looks up the binding from this panel. A missing binding is not handled here.
			_controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
		}

	}

	/**
	 * Return a String value for the valueAttr of the form/control data binding, or null if not
	 * available.
	 * 
	 * @return The value attribute of this object.
	 */
	protected String readValueAttr() {
		String value = null;

		if (_controlDataNode != null) {
			// Always reads the attribute literally named "value", even when valueAttrName has been
			// changed.
			IAttribute aVal = (IAttribute) _controlDataNode.getMember("value"); //$NON-NLS-1$
			if (aVal != null) {
				try {
					value = _controlDataNode.getValue(aVal);
				} catch (NodeException e) {
					value = null;
				}
			}
		}

		return value;
	}

	/**
	 * This will remove the child validators of the value tag, except validateRequired. The
	 * validator group itself is removed only when nothing was kept.
	 */
	@SuppressWarnings("restriction")
	private void removeOldValidator() {

		if (_controlDataNode != null) {
			Object parent = _controlDataNode.getCurrentObject();
			// If there are validators we must remove them
			IObjectCollection validators = XSPDataUtil.computeValidators(_controlDataNode);
			if (validators != null) {
				Node vGroup = null;
				boolean removeGroup = true;
				// Removes every validator except validateRequired. vGroup holds the parent of the
				// last removed validator. The whole group is removed from the edited element only
				// when no validateRequired was found.
				for (int i = 0; i < validators.size(); i++) {
					Element node = (org.w3c.dom.Element) validators.get(i);
					if (!"validateRequired".equals(node.getLocalName())) { //$NON-NLS-1$
						vGroup = node.getParentNode();
						// delete the node
						vGroup.removeChild(node);
					} else {
						removeGroup = false;
					}
				}
				// now we have the vgroup
				if (removeGroup) {
					// If validators is empty, vGroup stays null while removeGroup remains true.
					if (parent instanceof Element) {
						((Element) parent).removeChild(vGroup);
					}
				}
			}
		}

	}

	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}

	/**
	 * This should be implemented by derived classes. It is the idea to be called when the extra data
	 * is passed to a panel so it can update the panel if needed.
	 */
	protected void updatePanel() {
		// only lays out the panel. The children can set the text box value if they want.
		layout();
	}

	@Override
	public int getNumLeftColumns() {
		return 1;
	}

	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
	}

	public String getValueAttrName() {
		return valueAttrName;
	}

	public void setValueAttrName(String valueAttrName) {
		this.valueAttrName = valueAttrName;
	}

	public String getConverterAttrName() {
		return converterAttrName;
	}

	public void setConverterAttrName(String converterAttrName) {
		this.converterAttrName = converterAttrName;
	}
}
