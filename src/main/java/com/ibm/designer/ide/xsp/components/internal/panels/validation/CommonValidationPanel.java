package com.ibm.designer.ide.xsp.components.internal.panels.validation;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.api.AbstractCheckBoxEditor;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.ComplexPanelComposite;
import com.ibm.designer.domino.xsp.api.panels.complex.ConverterValidatorMatcherRegistry;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.xsp.registry.FacesDefinition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;

/**
 *         Common validation panel
 */
public class CommonValidationPanel  extends PropLayout2 implements IPanelDataReciever {  
	/**
	 * Attribute name of the computed field that bridges the message text box to the message
	 * attribute of the required validator element.
	 */
	private static final String MSG_FIELD_ATTR="msgField";
	
	/**
	 * Computed field on the control node that reads and writes the message of the validateRequired
	 * child validator, so the text box can bind to the control rather than to the validator.
	 */
	private class RequiredValidatorMsgField extends DataNode.ComputedField {
	   
	    RequiredValidatorMsgField() {
            super(MSG_FIELD_ATTR, 0);
        }
        /* (non-Javadoc)
         * @see com.ibm.commons.iloader.node.DataNode.ComputedField#getValue(java.lang.Object)
         */
        @Override
        public String getValue(Object object) throws NodeException {
            // A fresh validator node is built on every read, so edits made elsewhere in the source
            // are picked up.
            DataNode node=getValidatorDataNode("validateRequired");
            if(node!=null) {
                try {
                    IMember mem=node.getMember("message");
                    if(mem==null) {
                        // No message member means there is no message to show; a null is returned
                        // rather than an error.
                        return null;
                    }
                    return node.getValue((IAttribute) mem);    
                }
                catch(NodeException e) {
                    // A failed read shows as an empty field instead of breaking the panel.
                    return null;
                }
            }
            return null;
        }
        
        /* (non-Javadoc)
         * @see com.ibm.commons.iloader.node.DataNode.ComputedField#isReadOnly()
         */
        @Override
        public boolean isReadOnly() {
            return false;
        }
        /* (non-Javadoc)
         * @see com.ibm.commons.iloader.node.DataNode.ComputedField#setValue(java.lang.Object, java.lang.String, com.ibm.commons.iloader.node.DataChangeNotifier)
         */
        public void setValue(Object object, String value, DataChangeNotifier notifier) throws NodeException {
            // While _resetting is set, writes from the text box are ignored so they do not add or
            // remove the validator.
            if(_resetting) {
                return;
            }
            
            // A non-empty message implies the field is required: the validator is created first if
            // absent, then the node is looked up again to set the message on it.
            if(value!=null && value.length()>=1) {
                DataNode node=getValidatorDataNode("validateRequired");
                if(node==null) {
                    writeThisRequiredValidator(Boolean.TRUE.toString());
                    node=getValidatorDataNode("validateRequired");
                }
                if(node!=null) {
                    try {
                        IMember mem=node.getMember("message");
                        if(mem!=null) {
                            node.setValue((IAttribute) mem,value,null);    
                        }
                    }
                    catch(NodeException e) {}
                }
            }
            else {
                // An empty or null message removes the whole required validator, not just its
                // message.
                writeThisRequiredValidator(Boolean.FALSE.toString());
            }
        }
    }

    /**
     * The control data node. 
     * The XPages control on which the validator will be added
     */
    private DataNode _controlDataNode=null;
    
    /**
     * The converter data node.
     */
    private DataNode _converterDataNode=null;
    
    /**
     * The XPages key identifying the converter
     */
    private XPagesKey _converterType=null;
    
    /**
     * The panel extra data
     * Contains info such as the registry and the designer extensions 
     */
    private IPanelExtraData _data=null;
    
    private DCCompositeCheckbox _requiredValidatorCheck=null;
    private DCCompositeText     _requiredValidatorMsg=null;
    private RequiredValidatorMsgField _requiredValidatorMsgField=null;
    /**
     * When true, setValue on the message field does nothing.
     */
    private boolean _resetting=false;
    
    private Label _validatorDummyLabel=null;
    private ComplexPanelComposite _validatorDynamicComposite=null;
    private Group _validatorPanel=null;
    
    public CommonValidationPanel(Composite parent, int style) {
        // Creates both the left and right panels.
        this(parent,style,true,true);
    }
    
    public CommonValidationPanel(Composite parent, int style, boolean createLeftPanel, boolean createRightPanel) {
        super(parent,style,createLeftPanel,createRightPanel);
        UIUtils.setInfoHelp(this,"com.ibm.designer.domino.ui.doc.validation");  
    }
       
    /* (non-Javadoc)
     * @see com.ibm.commons.swt.data.layouts.PropLayout2#createLeftContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createLeftContents(Composite parent) {
        // Must run before any control is bound, since it registers the computed field the message
        // box binds to.
        init(parent);
        
        //required field validation
        _requiredValidatorCheck = createDCCheckboxComputed("required", 
                      "true", ResourceHandler.getString(
						"CommonValidationPanel.Requiredfield"), //$NLX-CommonValidationPanel.Requiredfield-1$
						createSpanGD(3));
		// Unchecking writes null, so the required attribute is removed rather than set to "false".
		_requiredValidatorCheck.setUncheckedValue(null);
		Label msgLabel = new Label(parent, SWT.WRAP);
		msgLabel.setText(ResourceHandler.getString(
				"CommonValidationPanel.Requiredfielderrormessage")); //$NLX-CommonValidationPanel.Requiredfielderrormessage-1$
		msgLabel.setLayoutData(createExtraIndentGD(2));
		// The tooltip shows the computed attribute name.
		msgLabel.setToolTipText(MSG_FIELD_ATTR);
		
		//when the checkbox is checked, enable the msgLabel field
        if (_requiredValidatorCheck.getEditor() instanceof AbstractCheckBoxEditor) {
            // The label follows the checkbox state: enabled only while checked.
            addStateDependantChild(((AbstractCheckBoxEditor)_requiredValidatorCheck.getEditor()).getCheckbox(), msgLabel, true); 
        }

        //custom error message for required validator
        _requiredValidatorMsg = new DCCompositeText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        _requiredValidatorMsg.setRows(3);
        _requiredValidatorMsg.setAttributeName(MSG_FIELD_ATTR);
        
        GridData dg = createFillSpanGD(2);
        dg.grabExcessHorizontalSpace = true;
        // Indented to line up under the checkbox, like the label above it.
        dg.horizontalIndent = getExtraIndentAmt();
        _requiredValidatorMsg.setLayoutData(dg);
        
        //enable/disable the required validator text depending on the current value of checkbox
        String val=_requiredValidatorCheck.getValue();
        // Starting state: enabled only when required holds a value other than "false"; an empty
        // value counts as unchecked.
        if(!StringUtil.isEmpty(val) && !"false".equals(val)) {
            _requiredValidatorMsg.setEnabled(true);
            _requiredValidatorMsg.setAttributeName(MSG_FIELD_ATTR);
        }
        else {
            _requiredValidatorMsg.setEnabled(false);
        }
        
        //when the checkbox is checked, enable the validator text field
        if (_requiredValidatorCheck.getEditor() instanceof AbstractCheckBoxEditor) {
            addStateDependantChild(((AbstractCheckBoxEditor)_requiredValidatorCheck.getEditor()).getCheckbox(), _requiredValidatorMsg, true); 
        }
     
   }

    /* (non-Javadoc)
     * @see com.ibm.commons.swt.data.layouts.PropLayout2#createRightContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createRightContents(Composite parent) {
        // Safe to call from both create methods; init binds the node only once.
        init(parent);
        
        //create the complex validator panel in this composite
        setCurrentParent(parent);
        // Must come after setCurrentParent, because the group is created in getCurrentParent().
        setupValidatorDynamicComposite();
    }
    
    /**
     * Get the _dataNode relevant to a particular validator
     * @param tag the validator tag name
     * @return the validator data node, or null if the validator is not present
     */
    private DataNode getValidatorDataNode(String tag) {
        // Returns null when the control has no such validator, which callers use to decide whether
        // to create one.
        Element el=XSPDataUtil.findValidatorElement(tag, _controlDataNode);
        if(el==null) {
            return null;
        }
        return XSPDataUtil.createDataNode(el, _controlDataNode.getLoader(), null);
    }

    /**
     * Lazily binds the control data node and reads the current converter type
     */
    private void init(Composite parent) {
        
        // Binding and field registration happen once, so calling init from both left and right
        // setup does not add the field twice.
        if(_controlDataNode==null) { 
            _controlDataNode=DCUtils.findDataNodeBinding(this, true).getDataNode();
            _requiredValidatorMsgField=new RequiredValidatorMsgField();
            _controlDataNode.addComputedField(_requiredValidatorMsgField);
        }
        
        if(_converterDataNode==null) {
            IMember cv=_controlDataNode.getMember("converter");
            if (cv instanceof IAttribute) {
                try {
                    // Only an element-valued converter sets the type; any other value leaves
                    // _converterType null, which later selects the length validator.
                    Object converter=_controlDataNode.getLoader().getObject(_controlDataNode.getCurrentObject(), (IAttribute)cv);
                    if(converter instanceof Element) {
                        setConverterType((Element)converter); 
                    }
                } catch (NodeException e) {
                    // A failed read is logged and the panel falls back to the default validator.
                    e.printStackTrace();
                }
                
            }
        }
    }
    
    private void setConverterType(Element el) {
       
        if (el!=null) {
            this._converterType= new XPagesKey(el);   
        } 
        else {
            this._converterType=null;
        }
    }
    
    /**
     * Must be set before setupValidatorDynamicComposite, which passes it to the complex panel and
     * reads the faces registry from it.
     */
    public void setExtraData(IPanelExtraData data) {
        _data=data;
    }
   

    /**
     * The registry for the current converter is found
     * The validator triggered by this converter is found 
     * The complex panel is drawn accordingly
     */
    protected void setupValidatorDynamicComposite() {
        // The group is rebuilt only when absent or disposed, so repeated calls reuse it.
        if(_validatorPanel==null || _validatorPanel.isDisposed()) {
            _validatorPanel=new Group(getCurrentParent(), SWT.NONE);
            _validatorPanel.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
            _validatorPanel.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(1));            
        }
        
        String namespaceUri;
        String tagName;
        // No converter, or one without a matching validator, falls back to core validateLength.
        if (_converterType==null)  {
            namespaceUri="http://www.ibm.com/xsp/core";
            tagName="validateLength";
        }
        else {
            XPagesKey vkey= ConverterValidatorMatcherRegistry.getInstance().getValidatorForConverter(new XPagesKey(_converterType.getNamespaceUri(),_converterType.getTagName()));
            if (vkey!=null) {
                namespaceUri=vkey.getNamespaceUri();
                tagName=vkey.getTagName();    
            }
            else {
                namespaceUri="http://www.ibm.com/xsp/core";
                tagName="validateLength";
            }            
        }

        // If there was a label in validatorDynamicComposite we should remove it.
        if ( _validatorDummyLabel != null &&  !_validatorDummyLabel.isDisposed() ) {
            _validatorDummyLabel.dispose();
            _validatorDummyLabel = null;
        }

        // The composite is created once; later calls only swap its content through updatePanel.
        if ( _validatorDynamicComposite == null || _validatorDynamicComposite.isDisposed() ) {
            GridData dg = SWTLayoutUtils.createGDFillHorizontal();
            _validatorDynamicComposite =new ComplexPanelComposite(_validatorPanel,SWT.NONE);
            _validatorDynamicComposite.updatePanelData(_data);
            _validatorDynamicComposite.setLayoutData(dg);
            _validatorDynamicComposite.setData(_data);
            _validatorDynamicComposite.setBackground(_validatorPanel.getBackground());     
        }  
        
        //show the complex panel for the validator
        _validatorDynamicComposite.updatePanel(namespaceUri, tagName);
        
        //for this part of the ui to render
        (_validatorPanel.getParent().getParent()).layout();
        // Applied after layout so the new child controls get the group's background.
        SWTUtils.setBackgroundColor(_validatorPanel);
        if ( _validatorPanel != null ) {
            
            if(StringUtil.equals(tagName, "validateDateTime")) {
                _validatorPanel.setText(ResourceHandler.getString(
                                                                  "CommonValidationPanel.ValidateDateTime")); 
            }  
            else if(StringUtil.equals(tagName, "validateConstraint")) {
                _validatorPanel.setText(ResourceHandler.getString(
                                                                  "CommonValidationPanel.ValidateInputPattern"));
            }
            else if(StringUtil.equals(tagName, "validateNumber") ) {
                _validatorPanel.setText(ResourceHandler.getString(
                                                                  "CommonValidationPanel.ValidateNumberRange"));     
            }
            else if(StringUtil.isEmpty(tagName)) {
                _validatorPanel.setText(ResourceHandler.getString(
                                                                  "CommonValidationPanel.ValidateStringLength")); 
            }
            else { 
              //setup the validator panel heading
                FacesDefinition def=_data.getDesignerProject().getFacesRegistry().findDef(namespaceUri, tagName);
                if ( def != null ) {
                    DefinitionDesignerExtension ext = DesignerExtensionUtil.getDefinitionExtension(def);
                    if ( ext != null ) {
                        _validatorPanel.setText( ext.getDisplayName() );
                    }
                }    
              }
        }
    }
    
    /**
     * Write the validator to the XPages
     * @param add "false" to remove the required validator, otherwise it is added
     */
    private void writeThisRequiredValidator(String add) {
        // Nothing is written before init has bound the control node.
        if(_controlDataNode!=null) {
            //add or remove the required validator
            if(add=="false") {
                Element el=XSPDataUtil.findValidatorElement("validateRequired", _controlDataNode); 
                if(el!=null) {
                    XSPDataUtil.removeNodeFromXsp(el, //the validator _dataNode to remove
                            _controlDataNode, //the parent node in which to remove it 
                            "validators");//the tagName of the node in which to remove it
                }
            }
            else { 
                // Adds validateRequired in the core namespace under the control's validators
                // element.
                XSPDataUtil.addNodeToXsp("validateRequired", //tag type to add
                        "http://www.ibm.com/xsp/core", //namespace of tag to be added
                        _controlDataNode, //parent node in which to add the tag
                        "validators" //tagName of parent node
                        );
            }
        }
    }

    /**
     * Returns string context help id associated with this panel.
     *
     * @return string context help id associated with this panel
     */
    protected String getContextHelpId() {
        return "com.ibm.designer.domino.ui.doc.validation"; //$NON-NLS-1$
    }
 
}
