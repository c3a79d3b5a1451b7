package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.DoubleValidator;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* *
 * Range validator panel for Number controls 
 */
public class NumberValidatorDynamicPanel extends DynamicPanel { 
 	private DCCompositeText    _longRangeValidatorMsg = null;
	
	/* *
	 * The Data node for the node that owns the  validator(safe to assume the validator is below it.)
	 */
	private DataNode _controlDataNode = null;
	
	/* *
	 * The Data node for the validator, it may or may not exist depending on whether we have
	 *  created it as yet.
	 */
	private DataNode _validatorDataNode = null;
	
	/* *
	 * A Computed field to represent the minimum field means if the validator doesn't exist
	 * then no data is read from the null validator data node, and any data set to it is delayed
	 * & then set on a new validator data node .
	 */
	private LongRangeValidatorField _minField = null;

	/* *
	 * Similar thing for the the maximum
	 */
	private LongRangeValidatorField _maxField = null;
	
	/* *
	 * And the Error message.
	 */
	private LongRangeValidatorField _msgField = null;
	
	/* *
	 * The min/max fields use integer validation unless a number converter is present
	 * that is not integer only; then DoubleValidator.instance is used.
	 */
	private boolean				   bUseIntegerValidator = true;

	
	private class LongRangeValidatorField extends DataNode.ComputedField {
		
		String attrName;
		LongRangeValidatorField(String rangeName, String attrName){
			super(rangeName,0);
			this.attrName = attrName;
		}

		/* *
		 * getValue will look at the data node and if it is null will return null
		 * we also don't write to the data node till we are set some of the data...
		 * @see DataNode.ComputedField#getValue(java.lang.Object)
		 */
		public String getValue(Object context) throws NodeException{
			// Without a validator element every field reads as null, so the controls show empty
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
			// Only a non-empty value creates the validator, so clearing an empty field never adds
			// an empty element.
			if ( null == _validatorDataNode && null != str && str.length() > 0 ){
				writeLongRangeValidator();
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
							
							// Once the node is removed, the return skips the write below; the null
							// node makes the next non-empty value create a new validator.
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
	
	public NumberValidatorDynamicPanel(Composite parent) {
		super(parent);
	}
	
	public void createContents(Composite panel) {
		// initPanel has to run first: it sets bUseIntegerValidator from the converter, and that
		// flag is read below when the validators are chosen.
		NumberValidatorDynamicPanel.this.initPanel(panel);

		// Throw in a listener incase our parent is deleted we can take action.
		// more than this is not required.
		if ( null != panel && !panel.isDisposed() ){
			// Removes the computed fields from the shared control node when the panel is disposed.
			panel.addDisposeListener( new DisposeListener(){
				public void widgetDisposed(DisposeEvent arg0) {
					NumberValidatorDynamicPanel.this.dispose();
				}});
		}
		
		
		createLabel(  ResourceHandler.getString( "NumberValidatorDynamicPanel.Enterthedesiredrangeofvalues" ), createFillGD(2));

		// integer validation unless the number converter is not integer only
		createLabel(ResourceHandler.getString( "NumberValidatorDynamicPanel.Minimum" ),createExtraIndentGD(1));
		DCCompositeText dcMin = createDCTextComputed( "minNumField", createControlGDDefWidth(1) );
		// Integer-only or no number converter gives whole-number input; a converter whose
		// integerOnly is not a true value allows decimals.
		if ( bUseIntegerValidator ){
			dcMin.setValidator(IntegerValidator.instance);
		} else 
			dcMin.setValidator(DoubleValidator.instance);
		
		// Max value
		createLabel(ResourceHandler.getString( "NumberValidatorDynamicPanel.Maximum" ), createExtraIndentGD(1));
		DCCompositeText dcMax = createDCTextComputed( "maxNumField", createControlGDDefWidth(1));
		if ( bUseIntegerValidator ){
			dcMax.setValidator(IntegerValidator.instance);
		} else 
			dcMax.setValidator(DoubleValidator.instance);
		
		// The error Message
		createLabel(ResourceHandler.getString( "NumberValidatorDynamicPanel.Validationerrormessage" ), createExtraIndentGD(2));
		_longRangeValidatorMsg = new DCCompositeText(panel, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		_longRangeValidatorMsg.setRows(3);
		// Bound by name to the message computed field, so the text is written through setValue and
		// can create or remove the validator.
		_longRangeValidatorMsg.setAttributeName("numberMsgField");
		GridData gd = createFillSpanGD(2);
		gd.horizontalIndent = getExtraIndentAmt();
		_longRangeValidatorMsg.setLayoutData(gd);
		
		SWTUtils.setBackgroundColor(panel);

	}
	
	public void initPanel(Composite panel){
		panel.setLayout(createChildLayout(2));		

		_controlDataNode = DCUtils.findDataNodeBinding(panel, true).getDataNode();
		
		// Gets the validator node, if one exists; if it does not, it is created later
		// through the computed fields.
		Element childElement = XSPDataUtil.findValidatorElement("validateLongRange", _controlDataNode ); //$NON-NLS-1$
		if ( null != childElement )
			_validatorDataNode = XSPDataUtil.createDataNode(childElement,_controlDataNode.getLoader(),new DataChangeNotifier());
		
		// These field names must match the names bound in createContents: minNumField, maxNumField
		// and numberMsgField.
		_minField = new LongRangeValidatorField("minNumField","minimum"); //$NON-NLS-1$
		_maxField = new LongRangeValidatorField("maxNumField","maximum"); //$NON-NLS-1$
		_msgField = new LongRangeValidatorField("numberMsgField","message"); //$NON-NLS-1$
		
		_controlDataNode.addComputedField(_minField);
		_controlDataNode.addComputedField(_maxField);
		_controlDataNode.addComputedField(_msgField);		
		
		
		// Without a convertNumber converter, or without an integerOnly attribute, the flag keeps
		// its default of true.
		childElement = XSPDataUtil.findConverterElement("convertNumber", _controlDataNode ); //$NON-NLS-1$
		if ( null != childElement ){
			DataNode converterDateNode = XSPDataUtil.createDataNode(childElement,_controlDataNode.getLoader(),new DataChangeNotifier());
			IMember member = converterDateNode.getMember("integerOnly"); //$NON-NLS-1$
			if ( member instanceof IAttribute ){
				try {
					String string = converterDateNode.getValue((IAttribute)member);
					// Any value that StringUtil.isTrueValue does not accept, including an empty or
					// missing value, turns integer validation off.
					if ( StringUtil.isTrueValue(string))
						bUseIntegerValidator = true;
					else
						bUseIntegerValidator = false;
				} catch (NodeException e) {
					// After a read failure the flag keeps its default of true.
					e.printStackTrace();
				}
			}
		}
	}
	

	/* *
	 * Adds the validator element below the control's validators and
	 * holds on to the data node for it.
	 */
	protected void writeLongRangeValidator(){
		// Without a control data node nothing is written, and _validatorDataNode keeps its value.
		if  ( null != _controlDataNode ){
			_validatorDataNode = XSPDataUtil.addNodeToXsp("validateLongRange", //$NON-NLS-1$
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
		// The field instances added in initPanel are removed; the check covers a dispose that runs
		// before initPanel set the node.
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
