package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LengthValidatorDynamicPanel extends DynamicPanel {
    private final static String LEN_MSG_FIELD_ATTR = "LenMsgField"; //$NON-NLS-1$
	private final static String MAX_LEN_FIELD_ATTR = "maxLenField"; //$NON-NLS-1$
	private final static String MIN_LEN_FIELD_ATTR = "minLenField"; //$NON-NLS-1$
	
	DCCompositeText _longRangeValidatorMsg = null;
	
	/* *
	 * The Data node for the node that owns the  validator(safe to assume the validator is below it.)
	 */
	DataNode _controlDataNode = null;
	
	/* *
	 * The Data node for the validator, it may or may not exist depending on whether we have
	 *  created it as yet.
	 */
	DataNode _validatorDataNode = null;
	
	/* *
	 * A Computed field to represent the minimum field means if the validator doesn't exist
	 * then no data is read from the null validator data node, and any data set to it is delayed
	 * & then set on a new validator data node .
	 */
	LenghtValidatorField _minField = null;

	/* *
	 * Similar thing for the the maximum
	 */
	LenghtValidatorField _maxField = null;
	
	/* *
	 * And the Error message.
	 */
	LenghtValidatorField _msgField = null;
	
	
	class LenghtValidatorField extends DataNode.ComputedField {
		
		String attrName;
		LenghtValidatorField(String rangeName, String attrName){
			super(rangeName,0);
			this.attrName = attrName;
		}

		/* *
		 * getValue will look at the data node and if it is null will return null
		 * we also don't write to the data node till we are set some of the data...
		 * @see DataNode.ComputedField#getValue(java.lang.Object)
		 */
		public String getValue(Object context) throws NodeException{
			// Without a validator element every field reads as null, so the fields show empty
			// until something is entered.
			if ( null != _validatorDataNode ){
				try{
					IMember attribute = _validatorDataNode.getMember(attrName);
					if(attribute == null)
						return null;
					return _validatorDataNode.getValue((IAttribute)attribute);
				}catch(NodeException e){
				}
			}
			return null;
		}
		
		public boolean isReadOnly(){
			return false;
		}
		
		/* *
		 * Creates the validator when a non-empty value is set and none exists yet.
		 * Clearing a value removes the validator when no other attribute of it has a value.
		 * @see DataNode.ComputedField#setValue(java.lang.Object, java.lang.String, com.ibm.commons.iloader.node.DataChangeNotifier)
		 */
		public void setValue(Object obj,String str,DataChangeNotifier pChange) throws NodeException{
			// Only a non-empty value creates the validator, so clearing a field with no validator
			// never adds an empty element.
			if ( null == _validatorDataNode && null != str && str.length() > 0 ){
				writeLengthValidator();
			}
			
			// Remove the Validator!
			if ( null != _validatorDataNode && 
			     (null  == str || str.length() == 0) ){
				Object obj2 = _validatorDataNode.getCurrentObject();
				if ( obj2 instanceof Element && null != attrName){
					
					Element element = (Element)obj2;
					boolean bOnlyAttr = true;
					NamedNodeMap attrs = element.getAttributes();
					if ( null != attrs && attrs.getLength() > 0 ){
						
						// Run through the list of attributes, determine if they are all empty
						// we wipe the element!
						for ( int i = 0 ; i < attrs.getLength() ; i++ ){
							Node node =  attrs.item(i);
							if ( attrName.equals(node.getLocalName()) )
								continue;
							String nodeValue = node.getNodeValue();
							if ( null != nodeValue && nodeValue.length() > 0 )
								bOnlyAttr = false;
						}
					}
					
					// got to delete the current object...
					if (bOnlyAttr){
						// the validators container is removed when the validator is its only element child
						Node objToDel = element.getParentNode();
						Node parentNode = objToDel;
						
						NodeList list = parentNode.getChildNodes();
						if ( null != list){
							int count = 0;
							for ( int i = 0 ; i  < list.getLength() ; i++ ){
								Node node  = list.item(i);
								if ( null != node && node.getNodeType() == Node.ELEMENT_NODE )
									count++;
							}
							// One element child means the validator is alone in its container, so
							// the container is removed from the control; with more children only
							// the validator element goes; with none, nothing is removed.
							if ( count == 1 )
								parentNode = parentNode.getParentNode();
							else if ( count > 1 )
								objToDel = (Node)_validatorDataNode.getCurrentObject();
							else
								parentNode = null;
							
							if ( null != parentNode){
								parentNode.removeChild(objToDel);
								_validatorDataNode = null; // force a rebuild!
								return;
							}
						}
					}
				}
			}
			
			// Reached when a value is set, or when a cleared value still leaves another attribute
			// filled; a missing member or a NodeException leaves the element unchanged.
			if ( null != _validatorDataNode ){
				try{
					IMember attribute = _validatorDataNode.getMember(attrName);
					if(attribute != null)
						_validatorDataNode.setValue((IAttribute)attribute,str,null);
				}catch(NodeException  e ){
				}
			}
		}
	}
	
	public LengthValidatorDynamicPanel(Composite parent) {
		super(parent);
	}
	public void createContents(Composite panel) {
		// initPanel has to run first: it registers the computed fields that the text controls
		// below are bound to by name.
		LengthValidatorDynamicPanel.this.initPanel(panel);
		
		// Throw in a listener incase our parent is deleted we can take action.
		// more than this is not required.
		if ( null != panel && !panel.isDisposed() ){
			// Removes the computed fields from the shared control node when the panel goes away,
			// so they do not stay on it after the controls are gone.
			panel.addDisposeListener( new DisposeListener(){
				public void widgetDisposed(DisposeEvent arg0) {
					LengthValidatorDynamicPanel.this.dispose();
				}});
		}
		
		
		createLabel(  ResourceHandler.getString( "LengthValidatorDynamicPanel.Enterthedesiredlenthnumberofchara" ),
				                 	createFillGD(2));

		
		// Min Length
		createLabel(ResourceHandler.getString( "LengthValidatorDynamicPanel.Minimum" ),createExtraIndentGD(1));
		DCCompositeText dcMin = createDCTextComputed(MIN_LEN_FIELD_ATTR, createControlGDDefWidth(1) );
		dcMin.setValidator(createIntegerValidator());
		
		// Max Length
		createLabel(ResourceHandler.getString( "LengthValidatorDynamicPanel.Maximum" ), createExtraIndentGD(1));
		DCCompositeText dcMax = createDCTextComputed( MAX_LEN_FIELD_ATTR, createControlGDDefWidth(1));
		dcMax.setValidator(createIntegerValidator());
		
		
		// The error Message
		Label label = new Label(panel,SWT.NONE);
		label.setText(ResourceHandler.getString( "LengthValidatorDynamicPanel.Validationerrormessage" ) );
		label.setLayoutData(createExtraIndentGD(2));
		label.setToolTipText(getLabelToolTipText(LEN_MSG_FIELD_ATTR));
		
		DCCompositeText msgText = new DCCompositeText(panel, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		// Bound by name to the message computed field, so text typed here goes through setValue
		// and may create or remove the validator.
		msgText.setAttributeName(LEN_MSG_FIELD_ATTR);
		msgText.setRows(3);
		GridData gd = createFillSpanGD(2);
		gd.horizontalIndent = getExtraIndentAmt();
		msgText.setLayoutData(gd);
		
		SWTUtils.setBackgroundColor(panel);
	}

	/**
	 * Lengths are limited to whole numbers from 0 to Integer.MAX_VALUE, so a negative length or
	 * one beyond the int range is rejected in the field.
	 */
	IValidator createIntegerValidator() {
		Long minValue = new Long(0);
		Long maxValue = new Long(Integer.MAX_VALUE);
		IntegerValidator intValidator = new IntegerValidator(minValue,maxValue);
		return intValidator;
	}
	
	
	
	public void initPanel(Composite panel){
		panel.setLayout(createChildLayout(2));
		
		DataNode dataNode = DCUtils.findDataNodeBinding(panel, true).getDataNode();
		_controlDataNode = dataNode;
		

		// Gets the validator node, if one exists; if it does not, it is created later
		// through the computed fields.
		Element childElement = XSPDataUtil.findValidatorElement("validateLength", _controlDataNode ); //$NON-NLS-1$
		// An existing validator is wrapped in its own data node and change notifier; its
		// attributes are then read and written through the computed fields.
		if ( null != childElement )
			_validatorDataNode = XSPDataUtil.createDataNode(childElement,_controlDataNode.getLoader(),new DataChangeNotifier());
		
		_minField = new LenghtValidatorField( MIN_LEN_FIELD_ATTR, "minimum" ); //$NON-NLS-1$
		_maxField = new LenghtValidatorField(MAX_LEN_FIELD_ATTR,"maximum"); //$NON-NLS-1$
		_msgField = new LenghtValidatorField(LEN_MSG_FIELD_ATTR,"message"); //$NON-NLS-1$
		// The names given to the fields must match the attribute names bound below:
		// MIN_LEN_FIELD_ATTR, MAX_LEN_FIELD_ATTR and LEN_MSG_FIELD_ATTR.
		dataNode.addComputedField(_minField);
		dataNode.addComputedField(_maxField);
		dataNode.addComputedField(_msgField);		
		
	}
	

	/* *
	 * Adds the validator element below the control's validators and
	 * holds on to the data node for it.
	 */
	protected void writeLengthValidator(){
		// Without a control data node nothing is written, and _validatorDataNode keeps its value.
		if  ( null != _controlDataNode ){
			_validatorDataNode = XSPDataUtil.addNodeToXsp("validateLength", //$NON-NLS-1$
					"http://www.ibm.com/xsp/core", //$NON-NLS-1$
					_controlDataNode,
					"validators"); //$NON-NLS-1$
		}
	}
	
	

	
	/* *
	 * Called when the parent composite is disposed; removes the computed fields
	 * from the control data node.
 	 */
	@Override
    public void dispose(){
		// The same field instances added in initPanel are removed; the check covers a panel
		// disposed before initPanel set the node.
		if ( null != _controlDataNode ){
			_controlDataNode.removeComputedField(_minField);
			_controlDataNode.removeComputedField(_maxField);
			_controlDataNode.removeComputedField(_msgField);
		}
		super.dispose();
	}

	protected String getContextHelpId(){
		return "com.ibm.designer.domino.ui.doc.validation"; //$NON-NLS-1$
	}
	
}
