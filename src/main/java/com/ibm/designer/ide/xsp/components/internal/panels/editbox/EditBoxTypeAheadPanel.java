/*
 * Edits the typeAhead child element of an edit box element. A synthetic "EnableTypeAheadAttr"
 * computed field on the edit box's data node backs the enable checkbox: reading it reports whether
 * the child exists and is rendered, and writing it creates, hides or removes the child. The other
 * controls sit in a nested DCPanel whose own data node initDataNode binds to that child, and
 * enableDisableControls switches them by whether the child exists and by its mode. When a
 * typeAhead child exists, setExtraData must be called before createContents, because binding the
 * nested panel needs the designer project.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.editbox;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.commands.InsertNodeCommand;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.domino.xsp.internal.panels.attrview.AVUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditBoxTypeAheadPanel extends PropLayout1 implements IPanelDataReciever {
    /**
     * Localized display names for the mode combo, paired by position with MODE_CODES: FULL shows
     * "full", PARTIAL shows "partial" and NONE shows "none".
     */
    public static final String PARTIAL          = ResourceHandler.getString("EditBoxTypeAheadPanel.Partial"); //$NON-NLS-1$
    public static final String FULL             = ResourceHandler.getString("EditBoxTypeAheadPanel.Full"); //$NON-NLS-1$
    public static final String NONE             = ResourceHandler.getString("EditBoxTypeAheadPanel.None"); //$NON-NLS-1$
    /**
     * Mode written on every newly created typeAhead element.
     */
    public static final String DEFAULT_MODE_VALUE = "full"; //$NON-NLS-1$
    
    /**
     * Key of the computed field the enable checkbox binds to; it is not written as an XML
     * attribute itself.
     */
    private static final String ENABLE_TYPE_AHEAD_ATTR = "EnableTypeAheadAttr"; //$NON-NLS-1$
    private static final String[] MODE_CODES     = new String[] { "full", "partial", "none" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    private DCPanel              _typeAheadPanel;
    private IPanelExtraData      _extraData;
    private Label                _valueListLabel;
    private DCCompositeText      _valueListText;
    private Label                _valueListSepLabel;
    private DCCompositeText      _valueListSepText;
    private Label                _modeLabel;
    private DCCompositeCombo     _modeCombo;
    private Label                _minCharsLabel;
    private DCCompositeText      _minCharsText;
    private Label                _tokenLabel;
    private DCCompositeText      _tokenText;
    private DCCompositeCheckbox  _ignoreCaseCheckBox;
    /**
     * Data node of the nested panel, bound to the typeAhead element; it keeps its previous binding
     * when no such element exists.
     */
    private DataNode typeAheadDn;
    
    public EditBoxTypeAheadPanel(Composite parent, int flags) {
        super(parent, flags);
        UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.panelsTypeaheadTab"); //$NON-NLS-1$
    }

    protected void createContents(Composite root) {
        // dispose this panel together with its parent
        root.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e) {
                dispose();
            }
        });

        // Must come before the checkbox below, which binds to this field by name.
        addEnableTypeAheadField();
        
        CustomComposite checkBoxParent = new CustomComposite(root, SWT.NONE, "checkbox.parent.id"); //$NON-NLS-1$
        checkBoxParent.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
        GridData checkBoxData = SWTLayoutUtils.createGDFillHorizontalNoGrab();
        checkBoxData.horizontalSpan = 2;
        checkBoxParent.setLayoutData(checkBoxData);
        setCurrentParent(checkBoxParent);

        // Unchecked by default; checking writes "true" and unchecking writes "false" through the
        // computed field's setValue.
        createDCCheckboxComputed(ENABLE_TYPE_AHEAD_ATTR, // name
                Boolean.TRUE.toString(), // value if checked
                Boolean.FALSE.toString(), // value if not checked
                false, // default value
                ResourceHandler.getString("EditBoxTypeAheadPanel.EnableTypeAhead"), null); //$NON-NLS-1$
        
        // make a data aware DCComposite to hold the type ahead data sections
        _typeAheadPanel = new DCPanel(root, SWT.NONE);
        _typeAheadPanel.setLayoutData(createFillGD(getNumParentColumns()));
        _typeAheadPanel.setLayout(createChildLayout(getNumChildColumns()));
        setCurrentParent(_typeAheadPanel);
        
        // Needs _typeAheadPanel already assigned, since getEditBoxElement looks up the data node
        // from that panel's parent.
        initDataNode(_typeAheadPanel);
        
        // Mode
        _modeLabel = createLabel(ResourceHandler.getString("EditBoxTypeAheadPanel.Mode"), null); //$NON-NLS-1$        
        String[] modeNames = new String[] { FULL, PARTIAL, NONE };
        // The combo stores the codes and shows the localized names; each change re-runs
        // enableDisableControls so the value-list controls follow the mode.
        _modeCombo = createComboComputed("mode", new StringLookup(MODE_CODES, modeNames), createControlGDBigWidth(1), false, false); //$NON-NLS-1$
        _modeCombo.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent event) {
               enableDisableControls();
            }
        });

        // Value List
        GridData gd = createControlGDNoWidth(1);
        gd.verticalAlignment = SWT.TOP;
        gd.horizontalIndent = 0;
        _valueListLabel = createLabel(ResourceHandler.getString("EditBoxTypeAheadPanel.Suggestions"), gd); //$NON-NLS-1$
        
        //text area control.
        GridData gd2 = createControlGDMultiLine(1, 4, false);
        gd2.widthHint = 200;
        gd2.grabExcessHorizontalSpace = false;
        
        _valueListText = createDCTextComputed("valueList", gd2, 
                 SWT.V_SCROLL | SWT.WRAP
                | SWT.BORDER);
        
        // Value List Separator
        _valueListSepLabel = createLabel(ResourceHandler.getString("EditBoxTypeAheadPanel.Tokens"), null); //$NON-NLS-1$
        _valueListSepText = createDCTextComputed("valueListSeparator", createControlGDBigWidth(1)); //$NON-NLS-1$

        // Minimum Characters
        _minCharsLabel = createLabel(ResourceHandler.getString("EditBoxTypeAheadPanel.MinimumCharacters"), null); //$NON-NLS-1$
        _minCharsText = createDCTextComputed("minChars", createControlGDBigWidth(1)); //$NON-NLS-1$

        // Min. Chars
        _minCharsText.setValidator(new IntegerValidator(new Long(0), new Long(Short.MAX_VALUE)));

        // Tokens
        _tokenLabel = createLabel(ResourceHandler.getString("EditBoxTypeAheadPanel.Clientseparators"), null); //$NON-NLS-1$
        _tokenText = createDCTextComputed("tokens", createControlGDBigWidth(1)); //$NON-NLS-1$

        // Ignore Case
        GridData gd3 = createControlGDFill(2);
        gd3.horizontalIndent = 0;        
        // Inverted mapping: the box is labelled as case sensitivity, so checking it writes
        // ignoreCase="false" and clearing it writes "true", with true as the default.
        _ignoreCaseCheckBox = createDCCheckboxComputed("ignoreCase", // name
                Boolean.FALSE.toString(), // value if checked
                Boolean.TRUE.toString(), // value if not checked
                true, // default value
                ResourceHandler.getString("EditBoxTypeAheadPanel.CaseSensitive"), gd3); //$NON-NLS-1$

        // Sets the initial state only once every control exists, since enableDisableControls
        // touches each of them.
        enableDisableControls();
    }
 
    /**
     * Binds the nested panel's data node to the edit box's typeAhead child, setting its class
     * definition from the DOM loader, a one-item data provider and a new change notifier. Does
     * nothing when there is no edit box element or no typeAhead child; if getClassOf fails, the
     * stack trace is printed and the provider and notifier are not set.
     */
    private void initDataNode(final DCPanel controlsPanel) {
        Element editBoxElement = getEditBoxElement();
        if (editBoxElement == null){
            return;
        }
        
        Element typeAheadElement = getTypeAheadElement(editBoxElement);
        if (typeAheadElement!=null){
            typeAheadDn = controlsPanel.getDataNode();
            
            XFacesDOMLoader xFacesDOMLoader = AVUtils.getXFacesDOMLoader(_extraData.getDesignerProject());
            try {
                typeAheadDn.setClassDef(xFacesDOMLoader.getClassOf(typeAheadElement));
            } catch (NodeException e) {
                e.printStackTrace();
                return;
            }
            
            typeAheadDn.setDataProvider(new SingleCollection(typeAheadElement));
            typeAheadDn.setDataChangeNotifier(new DataChangeNotifier());
        }
    }
    
    private void addEnableTypeAheadField(){
        // The owner passed in is the edit box element; the field is never read-only and
        // shouldRecompute returns false.
        getDataNode().addComputedField(new DataNode.ComputedField(ENABLE_TYPE_AHEAD_ATTR, 0) {
            public boolean isReadOnly() {
                return false;
            }
           
            public String getValue(Object owner) throws NodeException {
                if (owner instanceof Element){
                    Element typeAheadElement = getTypeAheadElement((Element)owner);
                    if (typeAheadElement!=null){
                        String renderedAttr = FormModelUtil.getAttribute(typeAheadElement,"rendered");                         //$NON-NLS-1$
                        
                        // A computed "rendered" expression is returned unchanged so the checkbox
                        // can show it in computed mode.
                        if (ComputedValueUtils.isStringComputed(renderedAttr)){
                            return renderedAttr;                           
                        }
                        
                        // Only a literal "false" reads as disabled: a missing "rendered" gives
                        // "true", rendered="false" gives "false", and any other literal gives
                        // "true".
                        return StringUtil.equals(renderedAttr, String.valueOf(false)) ? Boolean.FALSE.toString() : Boolean.TRUE.toString();
                    }
                }                
                // No Element owner or no typeAhead child reads as disabled.
                return Boolean.FALSE.toString();
            }
           
            @Override
            public void setValue(Object owner, String valueStr, DataChangeNotifier notifier) throws NodeException {
                if (owner instanceof Element){
                    Element editBoxElement = (Element)owner;
                    Element typeAheadElement = getTypeAheadElement(editBoxElement);
                    
                    // A literal "true" and any computed expression both count as enabling.
                    if (Boolean.TRUE.toString().equals(valueStr) || ComputedValueUtils.isStringComputed(valueStr)){
                        
                        // adding enable typeahead functionality
                        if (typeAheadElement==null){
                            // A new child gets mode="full" and minChars="1", and the nested panel
                            // is rebound so its controls edit that child.
                            typeAheadElement = createTypeAheadElement((Node)owner);
                            initDataNode(_typeAheadPanel);
                        }
                        
                        // store a computed rendered value on the typeAhead element
                        if (typeAheadElement!=null){
                            // Only a computed value is stored as "rendered"; a plain "true" removes
                            // the attribute, which reads as enabled.
                            if (ComputedValueUtils.isStringComputed(valueStr)){
                                // formatNode runs only when setAttribute reports that it changed
                                // the attribute.
                                if (FormModelUtil.setAttribute(typeAheadElement, "rendered", valueStr)){                                 //$NON-NLS-1$
                                    FormModelUtil.formatNode((Element)owner, null);
                                }
                            } else {
                                typeAheadElement.removeAttribute("rendered"); //$NON-NLS-1$
                            }
                        }
                    }else if (typeAheadElement!=null){
                        
                        // If any of the six typeAhead attributes holds a computed value, the
                        // element is kept and only hidden with rendered="false", so those
                        // expressions survive; each of these branches returns before
                        // enableDisableControls runs.
                        if (ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(typeAheadElement, "mode"))){                        //$NON-NLS-1$
                            FormModelUtil.setAttribute(typeAheadElement, "rendered", String.valueOf(false));                                         //$NON-NLS-1$
                            return;
                        }
                        
                        if (ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(typeAheadElement, "valueList"))){                     //$NON-NLS-1$
                            FormModelUtil.setAttribute(typeAheadElement, "rendered", String.valueOf(false));                                         //$NON-NLS-1$
                            return;
                        }
                        
                        if (ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(typeAheadElement, "valueListSeparator"))){                    //$NON-NLS-1$
                            FormModelUtil.setAttribute(typeAheadElement, "rendered", String.valueOf(false));                                                     //$NON-NLS-1$
                            return;
                        }
                        
                        if (ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(typeAheadElement, "tokens"))){                        //$NON-NLS-1$
                            FormModelUtil.setAttribute(typeAheadElement, "rendered", String.valueOf(false));                                         //$NON-NLS-1$
                            return;
                        }
                        
                        if (ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(typeAheadElement, "minChars"))){                      //$NON-NLS-1$
                            FormModelUtil.setAttribute(typeAheadElement, "rendered", String.valueOf(false));                                         //$NON-NLS-1$
                            return;
                        }
                        
                        if (ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(typeAheadElement, "ignoreCase"))){                     //$NON-NLS-1$
                            FormModelUtil.setAttribute(typeAheadElement, "rendered", String.valueOf(false));                                         //$NON-NLS-1$
                            return;
                        }
                        
                        // With no computed attributes, unchecking deletes the element, then
                        // rebinds (initDataNode finds no child and changes nothing) and blanks the
                        // controls.
                        removeTypeAheadElement(typeAheadElement); // removing enable typeahead functionality
                        initDataNode(_typeAheadPanel);
                        clearControlValues();
                    }
                    
                    // Runs after both enabling and removal so the controls match whether the
                    // element now exists.
                    enableDisableControls();
                }
            }
           
            // Returning false means model changes never cause this field to be recomputed.
            public boolean shouldRecompute(Object owner, Object target, int kind, IMember member, int index) {
                return false;
            }
        });
    }

    private Element getTypeAheadElement(Element editBoxElement){
        // Only the first child in the core namespace named typeAhead counts; null when there is
        // none.
        NodeList nl = DOMUtil.getChildElementsByTagNameNS(editBoxElement, FormModelUtil.getNamespaceUri(), "typeAhead");		 //$NON-NLS-1$
        if (nl.getLength()>0){
            return (Element)nl.item(0);
        }
        return null;
    }
    
    private Element createTypeAheadElement(Node editBoxElement){
        Document document = editBoxElement.getOwnerDocument();
        
        String coreUri = FormModelUtil.getNamespaceUri();
        // Reuses the prefix the document already binds to the core namespace, so the new tag
        // matches the existing markup.
        String coreQualifiedName = FormModelUtil.createQualifiedTagName(FormModelUtil.getNamespacePrefix(document, coreUri),"typeAhead");         //$NON-NLS-1$
        Element typeAheadElement = document.createElementNS(coreUri,coreQualifiedName);
        typeAheadElement.setAttribute("mode", DEFAULT_MODE_VALUE);                                 //$NON-NLS-1$
        typeAheadElement.setAttribute("minChars", "1");                              //$NON-NLS-1$ //$NON-NLS-2$
        
        // Inserted through an editor command with a localized label, with the edit box as parent
        // and a null reference node, rather than by a direct DOM append.
        EditorUtils.executeCommand(new InsertNodeCommand(ResourceHandler.getString("EditBoxTypeAheadPanel.EnableTypeAhead.1"), editBoxElement, typeAheadElement, null), null); //$NON-NLS-1$
        
        return typeAheadElement;
    }
    
    private void removeTypeAheadElement(Element typeAheadElement){
        // Removal is a direct DOM call, unlike creation, which goes through an editor command.
        typeAheadElement.getParentNode().removeChild(typeAheadElement);
    }
    
    // ---------------------------------------------------------------------------------------------------
    //
    // IPanelDataReciever and related support methods
    //
    // ---------------------------------------------------------------------------------------------------

    public void setExtraData(IPanelExtraData extraData) {
        // initDataNode reads the designer project from this, so it must be set before
        // createContents binds an existing typeAhead child.
        _extraData = extraData;
    }

    /**
     * With no typeAhead child every control is disabled. With one, the common controls are
     * enabled, and the value-list label, text, separator label and separator text are disabled
     * only when the mode is the literal "external". Example: "partial" or a computed expression
     * enables them, while "external" disables them.
     */
    private void enableDisableControls() {
        boolean enabled = true;
        if (getTypeAheadElement(getEditBoxElement()) == null) {
            enabled = false;
        }
        
        if (!enabled) {
            _valueListLabel.setEnabled(false);
            _valueListText.setEnabled(false);
            _valueListSepLabel.setEnabled(false);
            _valueListSepText.setEnabled(false);
            _ignoreCaseCheckBox.setEnabled(false);
            _minCharsLabel.setEnabled(false);
            _minCharsText.setEnabled(false);
            _modeLabel.setEnabled(false);
            _modeCombo.setEnabled(false);            
            _tokenLabel.setEnabled(false);
            _tokenText.setEnabled(false);
        } else {
            _ignoreCaseCheckBox.setEnabled(true);
            _minCharsLabel.setEnabled(true);
            _minCharsText.setEnabled(true);
            _modeLabel.setEnabled(true);
            _modeCombo.setEnabled(true);          
            _tokenLabel.setEnabled(true);
            _tokenText.setEnabled(true);

            String modeValue = _modeCombo.getValue();
            boolean external = ("external".equals(modeValue)); //$NON-NLS-1$
            if (!ComputedValueUtils.isStringComputed(modeValue) && !external) {
                _valueListLabel.setEnabled(true);
                _valueListText.setEnabled(true);
                _valueListSepLabel.setEnabled(true);
                _valueListSepText.setEnabled(true);
            } else {
                if (external) {
                    _valueListLabel.setEnabled(false);
                    _valueListText.setEnabled(false);
                    _valueListSepLabel.setEnabled(false);
                    _valueListSepText.setEnabled(false);
                } else {
                    _valueListLabel.setEnabled(true);
                    _valueListText.setEnabled(true);
                    _valueListSepLabel.setEnabled(true);
                    _valueListSepText.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Blanks the nested panel's fields after removal; the case checkbox is given "false" rather
     * than null.
     */
    private void clearControlValues() {
        _valueListText.setValue(null);
        _valueListSepText.setValue(null);
        _ignoreCaseCheckBox.setValue(Boolean.FALSE.toString());
        _minCharsText.setValue(null);
        _modeCombo.setValue(null);
        _tokenText.setValue(null);
    }
    
    private Element getEditBoxElement(){
        // Searches from the nested panel's parent for a bound data node; returns null when that
        // node's current object is not an Element.
        DataNode dataNode = DCUtils.findDataNode(_typeAheadPanel.getParent(),true);
        Object element = dataNode.getCurrentObject();
        if (element instanceof Element){
            return (Element)element;
        }
        return null;
    }
    
    @Override
	public void dispose() {
        // The guard avoids disposing twice when the root's dispose listener calls this after the
        // panel is already disposed.
        if (!isDisposed()){
            super.dispose();
        }
    }
    
	/**
	 * Same help id as the one set on the parent in the constructor.
	 */
	protected String getContextHelpId() {
        return "com.ibm.designer.domino.ui.doc.panelsTypeaheadTab"; //$NON-NLS-1$
    }
}
