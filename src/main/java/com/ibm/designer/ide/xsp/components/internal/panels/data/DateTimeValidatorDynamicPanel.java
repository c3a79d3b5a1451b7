/*
 * Edits a date/time range validator on an XSP control through three text fields: minimum, maximum
 * and error message. Each field is a computed field registered on the control's data node, and it
 * reads and writes one attribute of a validateDateTimeRange element under the control's
 * validators. That element is created on the first non-empty write and removed once all its
 * attributes are empty. Reads turn stored values, including setFullYear/setHours-style
 * expressions, into slash-separated display text. Writes turn typed text into the stored
 * yyyy-MM-ddTHH:mm:ss form according to _pattern, which follows the type of a convertDateTime
 * converter and is refreshed whenever a member named "type" changes.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.DateTimeValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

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

/**
 * Listens to the control node's change notifier so the pattern and hint can follow converter edits
 * while the panel is open.
 */
public class DateTimeValidatorDynamicPanel extends DynamicPanel implements DataChangeListener {
	/**
	 * Names of the computed fields on the control node; createContents binds its text controls to
	 * these same names, so the two must match.
	 */
	private static final String DATE_TIME_MSG_FIELD_ATTR = "dateTimeMsgField"; //$NON-NLS-1$
	private static final String MAX_DATE_FIELD_ATTR = "maxDateField"; //$NON-NLS-1$
	private static final String MIN_DATE_FIELD_ATTR = "minDateField";	 //$NON-NLS-1$

	/**
	 * The control being edited. It is set in initPanel, and every other method relies on it
	 * through findConverterElement and addNodeToXsp.
	 */
	private DataNode _controlDataNode;
	/**
	 * Wraps the validateDateTimeRange element. It is null until that element exists, and it is set
	 * back to null when setValue removes the element.
	 */
	private DataNode _validatorDataNode;

	private DateTimeValidatorField _minField;
	private DateTimeValidatorField _maxField;
	private DateTimeValidatorField _msgField;

	/**
	 * Shared static instance, so setPattern and setMessage here change it for every holder of
	 * DateTimeValidator.instance.
	 */
	private DateTimeValidator _dateTimeValidator = DateTimeValidator.instance;
	private Label patternLabel = null;
	/**
	 * Null until updateInfoBasedOnConverter finds a convertDateTime element; while null,
	 * createComputedDate stores any plain date as CURRENT_DATE_TIME.
	 */
	private String _pattern = null;

	private static final String DATE_TIME_SYNTAX = "yyyy/MM/dd HH:mm:ss";
	private static final String TIME_SYNTAX = "HH:mm:ss";
	private static final String DATE_SYNTAX = "yyyy/MM/dd";
	
	private static final String DATETIME = ResourceHandler.getString("DateTimeValidatorDynamicPanel.Enterasyyyymmddhhmmss24hourformat");
	private static final String DATE = ResourceHandler.getString("DateTimeValidatorDynamicPanel.Enterasyyyymmddornow");
	private static final String TIME = ResourceHandler.getString("DateTimeValidatorDynamicPanel.Enterashhmmss24hourformatornow");

	/**
	 * Fills the resource text's format argument with a line break so the message wraps.
	 */
	private static final String DATETIME_MSG = nl(ResourceHandler.getString("DateTimeValidatorDynamicPanel.Thedatemustbeintheformatyyyymmddh"));
	private static final String DATE_MSG = nl(ResourceHandler.getString("DateTimeValidatorDynamicPanel.Thedatemustbeintheformatyyyymmdd0"));
	private static final String TIME_MSG = nl(ResourceHandler.getString("DateTimeValidatorDynamicPanel.Thetimemustbeintheformathhmmsswhe"));

	private static final String ZERO_TIME = "T00:00:00"; //$NON-NLS-1$

	private static String nl(String text) {
		return StringUtil.format(text, new Object[] {"\n"}); //$NON-NLS-1$
	}

	/**
	 * Maps one attribute of the validator element (attrName) onto a computed field on the control
	 * node (name), so ordinary data-bound controls can edit an element they are not bound to.
	 */
	private class DateTimeValidatorField extends DataNode.ComputedField {
		DateTimeValidatorField(String name, String attrName) {
			super(name,0);

			this.attrName = attrName;
		}

		public boolean isReadOnly() {
			return false;
		}

		String attrName;
		
		/**
		 * Pads to two digits: 7 gives "07", 12 gives "12".
		 */
		private String addPrefixZero(int value) {
			if (value < 10) {
				return "0"+value;
			}
			return value+"";
		}

		/**
		 * Scans for setFullYear(, setHours(, setMinutes( and setSeconds( in that order, each
		 * search starting after the previous ")". For example, "d.setFullYear(2020,0,5);
		 * d.setHours(9); d.setMinutes(30); d.setSeconds(0)" gives "2020/1/5 09:30:00": the month
		 * argument is zero-based, so 0+1=1, and the month and day are not padded.
		 */
		private String parseComputedDate(String stringValue) {
			if(stringValue == null){
				return null;
			}
			String orgString = new String(stringValue);
			String strValue = ""; //$NON-NLS-1$
			int startPos = 0;
			int endPos = 0;
			startPos = stringValue.indexOf("setFullYear("); //$NON-NLS-1$			
			if (startPos != -1){
				stringValue=stringValue.substring(startPos);
				startPos=stringValue.indexOf("(")+1;//$NON-NLS-1$
			}
				
			endPos = stringValue.indexOf(")"); //$NON-NLS-1$
			if (startPos != -1 && endPos > startPos){
				// Commas become slashes so the three setFullYear arguments can be split by one
				// tokenizer.
				String dateValue = stringValue.substring(startPos, endPos).trim().replaceAll(",", "/");	 //$NON-NLS-1$ //$NON-NLS-2$
				try {
					StringTokenizer token = new StringTokenizer(dateValue,"/"); //$NON-NLS-1$
					if (token.countTokens() == 3) {
						String year = token.nextToken();
						String month = token.nextToken();
						String date = token.nextToken();					
						int mt=Integer.parseInt(month)+1;
						strValue=year+"/"+mt+"/"+date+" "; //$NON-NLS-1$
					}
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					ex.printStackTrace();
					// A non-numeric month leaves the arguments as written, for example "y/m/d ".
					strValue = dateValue +" ";					 //$NON-NLS-1$
				}
			}
			// Cuts the text at the closing parenthesis so the next search cannot match inside the
			// part already read.
			if(startPos != -1){
				stringValue=stringValue.substring(endPos);
			}
			
			startPos = stringValue.indexOf("setHours(");  //$NON-NLS-1$
			if (startPos != -1){
				stringValue=stringValue.substring(startPos);
				startPos=stringValue.indexOf("(")+1;//$NON-NLS-1$
			}			
			endPos = stringValue.indexOf(")");//$NON-NLS-1$
			if (startPos != -1 && endPos > startPos){
					String hour = stringValue.substring(startPos, endPos).trim();
					if(hour.length()==1){
						hour="0"+hour;						
					}
					strValue = strValue +hour+":"; //$NON-NLS-1$
			}
			
			if(startPos != -1){
				stringValue=stringValue.substring(endPos);
			}
			startPos = stringValue.indexOf("setMinutes("); //$NON-NLS-1$
			if (startPos != -1){
				stringValue=stringValue.substring(startPos);
				startPos=stringValue.indexOf("(")+1;//$NON-NLS-1$
			}
			endPos = stringValue.indexOf(")");//$NON-NLS-1$
			if (startPos != -1 && endPos > startPos){
					String miu = stringValue.substring(startPos, endPos).trim();
					if(miu.length()==1){
						miu="0"+miu;						
					}
					strValue = strValue +miu+":"; //$NON-NLS-1$
			}
			if(startPos != -1){
				stringValue=stringValue.substring(endPos);
			}
			startPos = stringValue.indexOf("setSeconds(");	 //$NON-NLS-1$		
			if (startPos != -1){
				stringValue=stringValue.substring(startPos);
				startPos=stringValue.indexOf("(")+1;//$NON-NLS-1$
				endPos = stringValue.indexOf(")");//$NON-NLS-1$				
				if (startPos != -1 && endPos > startPos){
					String sec = stringValue.substring(startPos, endPos).trim();
						if(sec.length()==1){
							sec="0"+sec;						
						}
						strValue = strValue +sec;
						return strValue;
				}else{
					if(StringUtil.isNotEmpty(strValue)){
						return strValue;	
					}else{
						return orgString;
					}
				}
			}else{
				// With no setSeconds call, any partial result wins; otherwise "new Date()" means
				// the current date/time, and anything else is treated as a plain stored value.
				if(StringUtil.isNotEmpty(strValue)){
					return strValue;
				}
				if(stringValue.indexOf("new Date()") !=-1){ //$NON-NLS-1$
					return DateTimeValidator.CURRENT_DATE_TIME;				
				}else{
					return parseNewDate(stringValue);
				}				
			}
		}
		/**
		 * Turns a stored value into display form: "2020-01-05T09:30:00" becomes "2020/01/05
		 * 09:30:00", which parses as date-time and is returned. Text that matches neither format
		 * comes back unchanged, so "2020-01-05" stays as given.
		 */
		private String parseNewDate(String stringValue){
			if (StringUtil.equalsIgnoreCase(stringValue.trim(),DateTimeValidator.CURRENT_DATE_TIME)) {
				return stringValue;
			}
			String newValue = stringValue.replaceAll("-", "/");	 //$NON-NLS-1$
			newValue = newValue.replaceAll("T", " ");	 //$NON-NLS-1$
			SimpleDateFormat dateAndTime=new SimpleDateFormat(DATE_TIME_SYNTAX); 
			SimpleDateFormat time=new SimpleDateFormat(TIME_SYNTAX);
			try {
				// SimpleDateFormat.parse only needs a matching prefix, and success is used purely
				// as a format check; the parsed Date is discarded.
				dateAndTime.parse(newValue);
				return newValue;
			} catch (ParseException e) {
				try {
					time.parse(newValue);
					return newValue;
				} catch (ParseException ex) {
					// not a recognized format, keep the original text
				}					
			}
			return stringValue;
		}
		
		/**
		 * Converts typed text to the stored form according to _pattern. With a date pattern,
		 * "2020-1-5" becomes "2020/1/5", parses, and is stored as "2020-01-05T00:00:00". With the
		 * time pattern, "9:30:00" becomes "T09:30:00".
		 */
		private String createComputedDate(String stringValue) {
		
			// Dashes become slashes first so that both "2020-01-05" and "2020/01/05" match the
			// slash-based patterns.
			stringValue = stringValue.replaceAll("-", "/");			 //$NON-NLS-1$
			if (StringUtil.equalsIgnoreCase(stringValue.trim(),DateTimeValidator.CURRENT_DATE_TIME)) {
				StringBuffer newDateTime=new StringBuffer();
				newDateTime.append(DateTimeValidator.CURRENT_DATE_TIME);
				return newDateTime.toString();
			}else{
				if(StringUtil.equalsIgnoreCase(_pattern, DATE_SYNTAX)){			
					SimpleDateFormat sdf=new SimpleDateFormat(_pattern); 
					try {
						// The default SimpleDateFormat is lenient, so out-of-range parts roll
						// over: "2020/13/01" is stored as "2021-01-01T00:00:00".
						Date d=sdf.parse(stringValue);
						Calendar c=Calendar.getInstance();
						c.setTime(d);
						StringBuffer newDateTime=new StringBuffer();	
						newDateTime.append(c.get(Calendar.YEAR)+"-"); //$NON-NLS-1$
						// Calendar.MONTH is zero-based, so 1 is added before padding.
						newDateTime.append(addPrefixZero(c.get(Calendar.MONTH)+1)+"-"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.DAY_OF_MONTH)));
						newDateTime.append("T00:00:00"); //$NON-NLS-1$
						return newDateTime.toString();
						
					} catch (ParseException e) {
						// Unparseable text is stored with its dashes already turned into slashes,
						// not as typed.
						return stringValue;
					}
				}else if(StringUtil.equalsIgnoreCase(_pattern, TIME_SYNTAX)){
					SimpleDateFormat sdf=new SimpleDateFormat(_pattern);
					try {
						Date d=sdf.parse(stringValue);
						Calendar c=Calendar.getInstance();
						c.setTime(d);					
						StringBuffer newDateTime=new StringBuffer();
						newDateTime.append("T"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.HOUR_OF_DAY))+":"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.MINUTE))+":"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.SECOND)));					
						return newDateTime.toString();
					} catch (ParseException e) {
						return stringValue;
					}			
				}else if(StringUtil.equalsIgnoreCase(_pattern, DATE_TIME_SYNTAX)){			
					SimpleDateFormat sdf=new SimpleDateFormat(_pattern);
					try {
						Date d=sdf.parse(stringValue);
						Calendar c=Calendar.getInstance();
						c.setTime(d);
						StringBuffer newDateTime=new StringBuffer();	
						newDateTime.append(c.get(Calendar.YEAR)+"-"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.MONTH)+1)+"-"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.DAY_OF_MONTH))+"T"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.HOUR_OF_DAY))+":"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.MINUTE))+":"); //$NON-NLS-1$
						newDateTime.append(addPrefixZero(c.get(Calendar.SECOND)));
						return newDateTime.toString();
					} catch (ParseException e) {
						return stringValue;
					}	
				}else if(StringUtil.equalsIgnoreCase(_pattern, DateTimeValidator.CURRENT_DATE_TIME)){
					StringBuffer newDateTime=new StringBuffer();	
					newDateTime.append(DateTimeValidator.CURRENT_DATE_TIME);
					return newDateTime.toString();
				}else{
					if(!StringUtil.isEmpty(_pattern)){
						SimpleDateFormat sdf=new SimpleDateFormat(_pattern); 
						try {
							Date d=sdf.parse(stringValue);
							Calendar c=Calendar.getInstance();
							c.setTime(d);
							StringBuffer newDateTime=new StringBuffer();	
							newDateTime.append(c.get(Calendar.YEAR)+"-"); //$NON-NLS-1$
							newDateTime.append(addPrefixZero(c.get(Calendar.MONTH)+1)+"-"); //$NON-NLS-1$
							newDateTime.append(addPrefixZero(c.get(Calendar.DAY_OF_MONTH))+"T"); //$NON-NLS-1$
							newDateTime.append(addPrefixZero(c.get(Calendar.HOUR_OF_DAY))+":"); //$NON-NLS-1$
							newDateTime.append(addPrefixZero(c.get(Calendar.MINUTE))+":"); //$NON-NLS-1$
							newDateTime.append(addPrefixZero(c.get(Calendar.SECOND)));
							return newDateTime.toString();
						} catch (ParseException e) {
							// fall back to the current date/time below
						}
					}
					StringBuffer newDateTime=new StringBuffer();	
					newDateTime.append(DateTimeValidator.CURRENT_DATE_TIME);
					return newDateTime.toString();
				}	
			}
		}
		
		/**
		 * Returns null when the element or attribute is missing, and also when the node lookup
		 * throws. The message is returned as stored, while minimum and maximum go through
		 * parseComputedDate.
		 */
		public String getValue(Object owner) throws NodeException {
			if (_validatorDataNode != null) {
				try {
					IAttribute attr = (IAttribute) _validatorDataNode.getMember(attrName);
					if (attr == null) {
						return null;
					} else {
						String rtVal = _validatorDataNode.getValue(attr);
						// The message is shown as stored; only the dates are parsed.
						return "message".equals(attrName) ? rtVal : parseComputedDate(rtVal); //$NON-NLS-1$
					}
				} catch (NodeException ex) {
				}

			}
			return null;
		}

		/**
		 * Order matters here: the element is created first for a non-empty value, then an empty
		 * value may delete the element, and only then is the attribute written.
		 */
		public void setValue(Object owner, String value, DataChangeNotifier notifier) throws NodeException {
			if (_validatorDataNode == null && value != null && value.length() > 0) {
				writeDateTimeValidator();
			}
			if (_validatorDataNode != null && (value == null || value.length() ==0)) {
				// remove the node if all other attributes are empty
				Object o = _validatorDataNode.getCurrentObject();
				if (o instanceof Element && attrName!=null) {
					Element el = (Element) o;
					NamedNodeMap map = el.getAttributes();					
					boolean removeFlag = true;
					if (map != null && map.getLength() > 0) {
						for (int i = 0; i < map.getLength(); i++) {
							Node n = map.item(i);
							// The attribute being cleared is skipped because the element still
							// holds its old value.
							if(!attrName.equals(n.getLocalName())){
								String attrValue = n.getNodeValue();
								if (attrValue != null && attrValue.length() > 0) {
									removeFlag = false;
								}
							}
						}
						
					}
					if (removeFlag) {
						Node n = el.getParentNode();
						// if the validator is the only child of its container,
						// remove the container as well
						NodeList cnl = n.getChildNodes();
						if (cnl != null) {
							int elemCount = 0;
							for (int i = 0; i < cnl.getLength(); i++) {
								Node cn = cnl.item(i);
								if (cn != null && cn.getNodeType() == Node.ELEMENT_NODE)
									elemCount++;
							}

							Node parentNode = null;
							Node child = null;
							// If the validator is the container's only element child, the whole
							// container is detached from its own parent; with more than one, only
							// the validator element is removed. If neither case applies, the code
							// falls through and writes the empty value.
							if (elemCount == 1) {
								parentNode = n.getParentNode();
								child = n;
							} else if (elemCount > 1) {
								parentNode = n;
								child = (Node) _validatorDataNode.getCurrentObject();
							}
							if (parentNode != null) {
								parentNode.removeChild(child);
								// Clearing the node makes the next non-empty write create a fresh
								// element through writeDateTimeValidator.
								_validatorDataNode = null;
								return;
							}
						}
					}
				}
			}
			if (_validatorDataNode != null) {
				try {
					IAttribute attr = (IAttribute) _validatorDataNode.getMember(attrName);
					if (attr != null) {
						String parsedValue = value;
						// Computed expressions and the message are stored verbatim. Only plain
						// date text is converted to the stored date format.
						if(!ComputedValueUtils.isStringComputed(value) && !"message".equals(attrName)){ //$NON-NLS-1$
							parsedValue = createComputedDate(value);						
						}
						_validatorDataNode.setValue(attr, parsedValue,null);
					}
				} catch (NodeException ex) {
				}
			}

		}
	}

	public DateTimeValidatorDynamicPanel(Composite parent) {
		super(parent);
	}	

	/**
	 * initPanel runs first so the computed fields exist before the text controls bind to them by
	 * name. The dispose listener ties their removal to the parent's lifetime.
	 */
	public void createContents(Composite parent) {
		initPanel(parent);

		if (parent != null && !parent.isDisposed()) {
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					dispose();
				}
			});
		}
		// Created before updateInfoBasedOnConverter runs at the end, which replaces this default
		// hint with the one for the converter's type.
		patternLabel = createLabel(DATETIME,
				createFillGD(2));

		String txtMin = ResourceHandler.getString("DateTimeValidatorDynamicPanel.Minimum");
		createLabel(txtMin, createExtraIndentGD(1));
		// Both range fields check input with the shared validator, whose pattern is set later by
		// updateInfoBasedOnConverter.
		createDCTextComputed(MIN_DATE_FIELD_ATTR, createFillGD(1)).setValidator(_dateTimeValidator);

		String txtMax = ResourceHandler.getString("DateTimeValidatorDynamicPanel.Maximum");
		
		createLabel(txtMax, createExtraIndentGD(1));
		createDCTextComputed(MAX_DATE_FIELD_ATTR, createFillGD(1)).setValidator(_dateTimeValidator);
		String txtValidationErrMsg = ResourceHandler.getString("DateTimeValidatorDynamicPanel.Validationerrormessage");
		createLabel(txtValidationErrMsg, createExtraIndentGD(2));

		// Multi-line, wrapping text control bound to the message computed field; it has no date
		// validator, matching the verbatim storage in setValue.
		DCCompositeText msgField = new DCCompositeText(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);		
		msgField.setRows(3);
		msgField.setAttributeName(DATE_TIME_MSG_FIELD_ATTR);
		GridData gd = createFillSpanGD(2);
		// Indented like the labels above, so the message box lines up under them.
		gd.horizontalIndent = getExtraIndentAmt();
		msgField.setLayoutData(gd);
		SWTUtils.setBackgroundColor(parent);

		updateInfoBasedOnConverter();
	}

	/**
	 * Sets a two-column layout and finds the data node bound to the parent. When the validator
	 * element is absent, _validatorDataNode stays null, and getValue returns null for all three
	 * fields until something is written.
	 */
	public void initPanel(Composite parent) {
		parent.setLayout(createChildLayout(2));
		_controlDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();

		// if this is the first use of this tab, validatorDataNode might not
		// exist yet
		Element validateDateTimeRange = XSPDataUtil.findValidatorElement("validateDateTimeRange", _controlDataNode); //$NON-NLS-1$
		if (validateDateTimeRange != null) {
			_validatorDataNode = XSPDataUtil.createDataNode(validateDateTimeRange, _controlDataNode.getLoader(),
					new DataChangeNotifier());
		}
		_minField = new DateTimeValidatorField(MIN_DATE_FIELD_ATTR, "minimum"); //$NON-NLS-1$
		_maxField = new DateTimeValidatorField(MAX_DATE_FIELD_ATTR, "maximum"); //$NON-NLS-1$
		_msgField = new DateTimeValidatorField(DATE_TIME_MSG_FIELD_ATTR, "message"); //$NON-NLS-1$

		_controlDataNode.addComputedField(_minField);
		_controlDataNode.addComputedField(_maxField);
		_controlDataNode.addComputedField(_msgField);
		// The listener is removed again in dispose, together with the three fields.
		_controlDataNode.getDataChangeNotifier().addDataChangeListener(this);
	}

	
	/**
	 * Adds the element in the XSP core namespace under the control's "validators" property.
	 * Nothing happens without a control node.
	 */
	protected void writeDateTimeValidator() {
		if (_controlDataNode != null) {
			_validatorDataNode = XSPDataUtil.addNodeToXsp("validateDateTimeRange", "http://www.ibm.com/xsp/core", //$NON-NLS-1$ //$NON-NLS-2$
					_controlDataNode, "validators"); //$NON-NLS-1$
		}
	}

	public void dispose() {
		if (_controlDataNode != null) {
			_controlDataNode.removeComputedField(_minField);
			_controlDataNode.removeComputedField(_maxField);
			_controlDataNode.removeComputedField(_msgField);
			_controlDataNode.getDataChangeNotifier().removeDataChangeListener(this);
		}

		super.dispose();
	}

	/**
	 * Only a change to a member named "type" triggers a refresh, such as a change to the
	 * converter's date/time type.
	 */
	public void onValueChanged(Object obj, int i, IMember member, int j) {
		if (member.getName().equals("type")) { //$NON-NLS-1$
			updateInfoBasedOnConverter();
		}

	}

	/**
	 * Does nothing without a convertDateTime element, so _pattern keeps its earlier value. A type
	 * of "time" selects the time pattern, "both" selects date-time, and any other non-empty type
	 * selects date only. Without a type, a pattern attribute selects date-time, and its absence
	 * selects date only.
	 */
	private void updateInfoBasedOnConverter() {
		Element convertDateTimeElement = XSPDataUtil.findConverterElement("convertDateTime", _controlDataNode);										//$NON-NLS-1$
		if (convertDateTimeElement != null) {
			String type = DOMUtil.getAttributeValue(convertDateTimeElement, "type");			 //$NON-NLS-1$
			if (StringUtil.isNotEmpty(type)) {
				String reqPattern = _pattern;
				if (StringUtil.equals(type, "time")) { //$NON-NLS-1$
					reqPattern = TIME_SYNTAX;
					if (patternLabel != null && !patternLabel.isDisposed()) {
						patternLabel.setText(TIME);						
						// The validator's message changes only while the label is alive, but its
						// pattern is updated below regardless.
						_dateTimeValidator.setMessage(TIME_MSG);						
					}
				} else if (StringUtil.equals(type, "both")) { //$NON-NLS-1$
					reqPattern = DATE_TIME_SYNTAX;
					if (patternLabel != null && !patternLabel.isDisposed()) {
						patternLabel.setText(DATETIME);						
						_dateTimeValidator.setMessage(DATETIME_MSG);						
					}
				} else {
					reqPattern = DATE_SYNTAX;
					if (patternLabel != null && !patternLabel.isDisposed()) {
						patternLabel.setText(DATE);						
						_dateTimeValidator.setMessage(DATE_MSG);						
					}

				}

				// The validator pattern is set and the label resized only when the pattern
				// actually changes.
				if (!StringUtil.equals(_pattern, reqPattern)) {
					_pattern = reqPattern;
					_dateTimeValidator.setPattern(_pattern);
					// Packs the label so it takes the size of its new text.
					patternLabel.pack();
				}
			} else {
				String pattern = DOMUtil.getAttributeValue(convertDateTimeElement, "pattern"); //$NON-NLS-1$
				if(StringUtil.isNotEmpty(pattern)){
					// Any custom converter pattern maps to the fixed date-time syntax; the custom
					// pattern itself is not used for validation here.
					_pattern = DATE_TIME_SYNTAX;
					patternLabel.setText(DATETIME);
					_dateTimeValidator.setPattern(DATE_TIME_SYNTAX);
					_dateTimeValidator.setMessage(DATETIME_MSG);
					patternLabel.pack();
				}else{
					_pattern = DATE_SYNTAX;
					if (patternLabel != null && !patternLabel.isDisposed()) {
						patternLabel.setText(DATE);
						_dateTimeValidator.setPattern(DATE_SYNTAX);
						_dateTimeValidator.setMessage(DATE_MSG);
						patternLabel.pack();
					}
				}
			}
		}
	}
	
	/**
	 * Help context shown for this panel.
	 */
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.validation"; //$NON-NLS-1$
	}
}
