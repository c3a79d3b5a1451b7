/*
 * Builds a property panel that edits the "regex" and "message" attributes of a validateConstraint
 * validator element nested under the edited control. Two computed fields registered on the
 * control's data node forward reads and writes to a separate validator data node, so widgets bound
 * to "conField" and "constraintMsgField" edit the validator rather than the control. initPanel
 * looks up any existing validator, a write of a non-null value creates one when none exists, and
 * an empty write may remove it and its container. createContents must call initPanel before
 * creating the bound widgets, and dispose unregisters both fields.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.dialogs.MaskValidatorMatchPatternDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PatternValidatorDynamicPanel extends DynamicPanel {

	private DataNode _controlDataNode = null; // the edited control
	private DataNode _validatorDataNode = null; // validator node
	/**
	 * Both computed fields are registered on _controlDataNode in initPanel and removed from it in
	 * dispose.
	 */
	private CnstrtVldrField _msgField = null; // computed fields
	private CnstrtVldrField _constraintField = null;
	private DCCompositeText _patternText = null;

	/**
	 * 
	 * Computed field for an attribute of the <validateConstraint> validator on my control
	 * 
	 */
	private class CnstrtVldrField extends DataNode.ComputedField {
		/**
		 * Name of the DOM attribute on the validator element that this field reads and writes,
		 * "regex" or "message" in this panel.
		 */
		String attrName;

		CnstrtVldrField(String name, String attrName) {
			super(name, 0);
			this.attrName = attrName;
		}

		public boolean isReadOnly() {
			return false;
		}

		/**
		 * Returns null when there is no validator node, when the attribute is not a member of it,
		 * or when reading fails; otherwise returns the attribute's value.
		 */
		public String getValue(Object obj) throws NodeException {
			if (_validatorDataNode != null) {
				try {
					IMember domAttrib = _validatorDataNode.getMember(attrName);
					if (domAttrib == null)
						return null;
					return _validatorDataNode.getValue((IAttribute) domAttrib);
				} catch (NodeException e) {
				}
			}
			return null;
		}

		@Override
		public void setValue(Object obj, String value, DataChangeNotifier changeNotifier) throws NodeException {
			// Creates the validateConstraint element under the control's "validators" container
			// before writing, so that the attribute write below has a target.
			if (_validatorDataNode == null && value != null) {
				writeConstraintValidator();
			}
			if (_validatorDataNode != null && (value == null || value.length() == 0)) {
				// empty value: remove the whole validator node
				// if no other attributes are defined
				Object obj2 = _validatorDataNode.getCurrentObject();
				if (obj2 instanceof Element) {
					if (attrName != null) {
						boolean removeDOMNode = true;
						Element childElement = (Element) obj2;
						NamedNodeMap attrList = childElement.getAttributes();
						// Any other attribute with a non-empty value keeps the element; for
						// example, clearing regex while message still has text only clears regex.
						if (attrList != null && attrList.getLength() > 0) {
							for (int i = 0; i < attrList.getLength(); i++) {
								Node domAttrib = attrList.item(i);
								if (!attrName.equals(domAttrib.getLocalName())) {
									String attrValue = domAttrib.getNodeValue();
									if (attrValue != null && attrValue.length() > 0) {
										removeDOMNode = false;
										break;
									}
								}
							}
						}
						if (removeDOMNode) {
							// check one level up whether the container has other
							// child elements; if not, remove the container too
							Node dd = childElement.getParentNode();
							obj2 = dd;
							// Counts only element children, so text and whitespace nodes in the
							// container do not count as siblings.
							NodeList childList = dd.getChildNodes();
							if (childList != null) {
								int eleCount = 0;
								for (int i = 0; i < childList.getLength(); i++) {
									Node node = childList.item(i);
									if (node != null) {
										short nodeType = node.getNodeType();
										if (nodeType == Node.ELEMENT_NODE) {
											eleCount++;
										}
									}
								}
								// With one element, obj2 is still the container and is removed
								// from its own parent; with two elements, such as
								// validateConstraint beside another validator, only the validator
								// element is removed; with zero, dd becomes null, nothing is
								// removed, and the code falls through to the attribute write.
								if (eleCount == 1) {
									// only child: remove its container from one level up
									dd = dd.getParentNode();
								} else if (eleCount > 1) {
									obj2 = _validatorDataNode.getCurrentObject();
								} else {
									dd = null;
								}
								if (dd != null) {
									dd.removeChild((Node) obj2);
									// Clearing the reference means the next non-empty write
									// creates a fresh validator element.
									_validatorDataNode = null;
									return;
								}
							}
						}
					}
				}
			}
			// Ordinary write: a missing member leaves the element unchanged, and NodeException is
			// swallowed.
			if (_validatorDataNode != null) {
				try {
					IMember domAttrib = _validatorDataNode.getMember(attrName);
					if (domAttrib != null) {
						_validatorDataNode.setValue((IAttribute) domAttrib, value, null);
					}
				} catch (NodeException e) {
				}
			}
		}
	}

	public PatternValidatorDynamicPanel(Composite parent) {
		super(parent);
	}

	@Override
	public void createContents(final Composite composite) {
		// set up the layout and the computed fields
		initPanel(composite);
		// if this panel goes away, clear out its customizations
		if (composite != null && !composite.isDisposed()) {
			// Ties removal of the computed fields to the lifetime of the composite.
			composite.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					PatternValidatorDynamicPanel.this.dispose();
				}
			});
		}
		// Matches pattern
		createLabel(ResourceHandler.getString("PatternValidatorDynamicPanel.Matchpattern"), createExtraIndentGD(1));
		// Bound to the computed "conField", so the text shows and edits the validator's regex
		// attribute, not an attribute of the control.
		_patternText = createDCTextComputed("conField", createControlGDDefWidth(1));
		_patternText.setPropertyEditorName("com.ibm.xsp.extlib.designer.tooling.editor.RegularExpressionEditor");
		// test pattern button
		createLabel("", null);
		final Button patternButton = new Button(composite, SWT.PUSH);
		patternButton.setText(ResourceHandler.getString("PatternValidatorDynamicPanel.Testpattern"));
		patternButton.setLayoutData(createControlGDNoWidth(1));
		patternButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog is seeded with the current regex when a validator exists; open()
				// returning 0 is taken as acceptance.
				MaskValidatorMatchPatternDialog maskDlg = new MaskValidatorMatchPatternDialog(patternButton.getShell());
				if (_validatorDataNode != null) {
					try {
						IMember memb = _validatorDataNode.getMember("regex");
						if (memb != null) {
							maskDlg.setProposedPattern(_validatorDataNode.getValue((IAttribute) memb));
						}
					} catch (NodeException e1) {
					}
				}
				if (maskDlg.open() == 0) {
					String proposed = maskDlg.getProposedPattern();
					// With no validator node, the accepted pattern is discarded rather than
					// creating a validator.
					if (_validatorDataNode != null) {
						try {
							IMember memb = _validatorDataNode.getMember("regex");
							if (memb != null) {
								_validatorDataNode.setValue((IAttribute) memb, proposed, null);
								_patternText.setAttributeName("conField");
							}
						} catch (NodeException nodeException) {
						}
					}
				}
			}
		});
		// The test button is enabled only while the pattern text is non-empty; this sets the
		// initial state, and the listener below keeps it in step.
		String value = _patternText.getValue();
		if (value != null && value.length() > 0) {
			patternButton.setEnabled(true);
		} else {
			patternButton.setEnabled(false);
		}
		_patternText.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				// Change events can arrive after the text widget is disposed, so they are ignored
				// then.
				if (_patternText == null || _patternText.isDisposed())
					return;
				String value = _patternText.getValue();
				if (value != null && value.length() > 0) {
					patternButton.setEnabled(true);
				} else {
					patternButton.setEnabled(false);
				}
			}
		});
		// message
		createLabel(ResourceHandler.getString("PatternValidatorDynamicPanel.Validationerrormessage"),
				createExtraIndentGD(2));
		DCCompositeText dCMsgText = new DCCompositeText(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI
				| SWT.VERTICAL);
		// "constraintMsgField" maps through _msgField to the validator's message attribute.
		dCMsgText.setAttributeName("constraintMsgField");
		dCMsgText.setRows(3);
		GridData gridData2 = createFillSpanGD(2);
		gridData2.horizontalIndent = getExtraIndentAmt();
		dCMsgText.setLayoutData(gridData2);
		SWTUtils.setBackgroundColor(composite);
	}

	/**
	 * Sets a two-column layout, finds the data node bound to the parent, and wraps any existing
	 * validateConstraint element in its own data node with a new DataChangeNotifier.
	 */
	public void initPanel(final Composite parent) {
		parent.setLayout(createChildLayout(2));
		_controlDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();
		Element e = XSPDataUtil.findValidatorElement("validateConstraint", _controlDataNode);
		if (e != null) {
			_validatorDataNode = XSPDataUtil.createDataNode(e, _controlDataNode.getLoader(), new DataChangeNotifier());
		}
		// Field names must match the attribute names given to the text widgets in createContents.
		_constraintField = new CnstrtVldrField("conField", "regex");
		_msgField = new CnstrtVldrField("constraintMsgField", "message");
		_controlDataNode.addComputedField(_constraintField);
		_controlDataNode.addComputedField(_msgField);
	}

	/**
	 * Adds a validateConstraint element in the core XSP namespace under the control's "validators"
	 * container; it does nothing when no control node was found.
	 */
	protected void writeConstraintValidator() {
		if (_controlDataNode != null) {
			_validatorDataNode = XSPDataUtil.addNodeToXsp("validateConstraint", "http://www.ibm.com/xsp/core",
					_controlDataNode, "validators");

		}
	}

	@Override
	public void dispose() {
		// Unregisters both fields so the control's data node no longer forwards to this panel's
		// validator node.
		_controlDataNode.removeComputedField(_constraintField);
		_controlDataNode.removeComputedField(_msgField);
		super.dispose();
	}

	@Override
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.validation";
	}
}
