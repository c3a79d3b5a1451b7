/*
 * Builds an SWT property panel that edits a date/time converter element's type, dateStyle,
 * timeStyle and pattern attributes, and, for a core inputText, whether a dateTimeHelper child
 * exists. Computed fields registered on the converter's DataNode sit between the combos and the
 * attributes: reads turn codes such as "long" into index strings, and writes turn indexes back
 * into codes through writeDateTime. createContents must run init first, because the combos bind to
 * the field names and lookups that init creates; toggle then enables controls to match the model,
 * and a default type is written last. The _initializing and _settingToCustom flags are shared by
 * the panel and its fields and suppress field writes during setup and while switching to a custom
 * pattern.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.EnumerationLookup;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.internal.loaders.XSPPropertyMember;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConvertDateTimeDynamicPanel extends DynamicPanel {
	
	/**
	 * Captured once per instance so every sample string shown in the combos formats the same
	 * moment.
	 */
	private final long CURRENT_TIME_MS = System.currentTimeMillis();
	
	// FORMATS
	public static final int DATETIME_STYLE_SHORT = 0;
	/**
	 * Short to full (0 to 3) index DATETIMESTYLE_CODE and both localized label arrays, so those
	 * arrays must keep the same order.
	 */
	public static final int DATETIME_STYLE_MEDIUM = 1;
	public static final int DATETIME_STYLE_LONG = 2;
	public static final int DATETIME_STYLE_FULL = 3;
	/**
	 * DEFAULT (-1) is what StyleField.setValue falls back to for a non-numeric value, and
	 * writeDateTime treats it as clearing the style; CUSTOM lies outside 0 to 3 and selects the
	 * pattern path in toggle and writeDateTime.
	 */
	public static final int DATETIME_STYLE_DEFAULT = -1;
	public static final int DATETIME_STYLE_CUSTOM = 1000;
	/**
	 * These are the results of evaluateType that toggle switches on; they reuse the values 0 to 2
	 * but mean date, time or both, not a style.
	 */
	public static final int DATE_STYLE = 0;
	public static final int TIME_STYLE = 1;
	public static final int DATETIME_STYLE = 2;
	
	/**
	 * Localized labels that the constructor replaces in place with the label formatted around a
	 * sample date; the array is static, so every panel shares the rewritten values, and it feeds
	 * the date lookup.
	 */
	public static String[] DATESTYLE_FORMAT =  { 
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Short0"),  //$NON-NLS-1$
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Medium0"),  //$NON-NLS-1$
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Long0"),  //$NON-NLS-1$
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Full0")}; //$NON-NLS-1$

	/**
	 * Same as the date labels, but the constructor fills them with sample times for the time
	 * lookup.
	 */
	public static String[] TIMESTYLE_FORMAT = {
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Short0.1"),  //$NON-NLS-1$
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Medium0.1"),  //$NON-NLS-1$
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Long0.1"),  //$NON-NLS-1$
		ResourceHandler.getString("ConvertDateTimeDynamicPanel.Full0.1")}; //$NON-NLS-1$
	
	/**
	 * Codes written to dateStyle and timeStyle; position i matches label i and style constant i,
	 * e.g. index 2 writes "long".
	 */
	public static final String[] DATETIMESTYLE_CODE = {"short", "medium", "long", "full"};//$NON-NLS-1$

	public static final String DATE_ONLY = ResourceHandler.getString("ConvertDateTimeDynamicPanel.Dateonly"); //$NON-NLS-1$
	public static final String TIME_ONLY = ResourceHandler.getString("ConvertDateTimeDynamicPanel.Timeonly"); //$NON-NLS-1$
	public static final String DATE_AND_TIME = ResourceHandler.getString("ConvertDateTimeDynamicPanel.DateandTime"); //$NON-NLS-1$
	public static final String CUSTOM = ResourceHandler.getString("ConvertDateTimeDynamicPanel.Custom"); //$NON-NLS-1$
	
	/**
	 * Display labels, paired by position with DATETIME_FORMATCODE in the type lookup.
	 */
	public static final String[] DATETIME_FORMAT = {DATE_ONLY, TIME_ONLY, DATE_AND_TIME, CUSTOM};

	public static final String ATTR_VAL_DATE = "date"; //$NON-NLS-1$
	public static final String ATTR_VAL_TIME = "time"; //$NON-NLS-1$
	public static final String ATTR_VAL_BOTH = "both"; //$NON-NLS-1$
	public static final String ATTR_VAL_CUSTOM = "custom"; //$NON-NLS-1$
	/**
	 * Values of the type attribute; "custom" is never stored, since TypeField.setValue removes the
	 * attribute for it and writeAttribute turns it into null.
	 */
	public static final String[] DATETIME_FORMATCODE = {
		ATTR_VAL_DATE, ATTR_VAL_TIME, ATTR_VAL_BOTH, ATTR_VAL_CUSTOM
	};
	
	/**
	 * Suggested entries for the pattern combo, in ICU SimpleDateFormat syntax.
	 */
	public static final String[] DATETIME_PATTERN = {
		"M/d/yy", //$NON-NLS-1$
		"EEE, M/d/yy", //$NON-NLS-1$
		"MM/dd/yyyy", //$NON-NLS-1$
		"EEE, MM/dd/yyyy", //$NON-NLS-1$
		"MMM d, yyyy", //$NON-NLS-1$
		"EEE, MMM d, yyyy", //$NON-NLS-1$
		"hh:mm", //$NON-NLS-1$
		"hh:mm z", //$NON-NLS-1$
		"HH:mm z", //$NON-NLS-1$
		"HH:mm:ss z", //$NON-NLS-1$
		"M/d/yy hh:mm", //$NON-NLS-1$
		"EEE, M/d/yy hh:mm", //$NON-NLS-1$
		"MM/dd/yyyy HH:mm:ss z", //$NON-NLS-1$
		"EEE, MM/dd/yyyy HH:mm:ss z", //$NON-NLS-1$
		"MMM d, yyyy HH:mm z", //$NON-NLS-1$
		"EEE, MMM d, yyyy HH:mm z", //$NON-NLS-1$
		"MMMM d, yyyy HH:mm z", //$NON-NLS-1$
		"EEEE, MMMM d, yyyy HH:mm z", //$NON-NLS-1$
		"MMMM yyyy" //$NON-NLS-1$
	};
	
	/**
	 * Names of computed fields on the converter node; the combos bind to these instead of real
	 * attributes, and StyleField branches on them.
	 */
	private static final String PATTERN_FIELD = "patternField"; //$NON-NLS-1$
	private static final String DATE_STYLE_CMPTD = "dateStyleComputed"; //$NON-NLS-1$
	private static final String TIME_STYLE_CMPTD = "timeStyleComputed"; //$NON-NLS-1$
	
	private ILookup _typesLookup; 
	private ILookup _dateLookup;
	private ILookup _timeLookup;
	private ILookup _dateTimePatternLookup;
	
	private DCCompositeCombo _dispTypeCombo;
	private DCCompositeCombo _dateCombo;
	private DCCompositeCombo _timeCombo;
	private DCCompositeCombo _patternCombo;
	
	private StyleField _dateStyleField;
	private StyleField _timeStyleField;
	private StyleField _patternField;
	
	private TypeField _typeField = null;
	
	/**
	 * The converter element's data node, found in init; every read and write helper does nothing
	 * when it is null.
	 */
	private DataNode _converterDataNode;
	
	private Label _patternLabel = null;
	private Label _dateLabel = null;
	private Label _timeLabel = null;
	
	/**
	 * True from the start of createContents until just before the default type is written, so
	 * combos filling themselves do not write back into the model.
	 */
	private boolean _initializing = false;
	/**
	 * While true, both field setters ignore writes and TypeField reports "custom".
	 */
	private boolean _settingToCustom = false;
	
	/**
	 * One instance per style field name; reads turn an attribute code into a combo index string,
	 * and writes go through writeDateTime.
	 */
	private class StyleField extends DataNode.ComputedField {
		String style;
		
	    public StyleField(String sty) {
	    	super(sty, 0);
	    	this.style = sty;
	    }
	      
		public boolean isReadOnly() {
	    	return false;
	    }
	      
	    /**
	     * The pattern field returns the raw pattern; the date and time fields return null while a
	     * pattern is set, so their combos show nothing, and otherwise map e.g. timeStyle "long" to
	     * "2", with unknown codes giving null.
	     */
	    public String getValue(Object owner) throws NodeException {
	    	String value = readDateTime(style);
	    	String pattern = null;
	    	if (PATTERN_FIELD.equals(style)) {
	    		return value;
	    	}
	    	pattern = readPattern();
	    	if (StringUtil.isNotEmpty(pattern)) {
	    		return null;
	    	}
	    	return evaluateDateTimeType(value); 
	    }
	    
	    /**
	     * Pattern edits always take the custom path with the raw text; date and time values arrive
	     * as index strings, e.g. "3" writes "full", and any non-numeric value becomes
	     * DATETIME_STYLE_DEFAULT, which clears the attribute.
	     */
	    @Override
	    public void setValue(Object o, String value, DataChangeNotifier dataChangeNotifier) throws NodeException {
	    	if (_initializing || _settingToCustom) {
	    		return;
	    	}
	    	int iValue = DATETIME_STYLE_DEFAULT; 
	    	if (PATTERN_FIELD.equals(style)) {
	    		iValue = DATETIME_STYLE_CUSTOM;
	    	} else {
	    		try {
	    			iValue = Integer.valueOf(value);
	    		} catch (NumberFormatException nfe) {
	    			iValue = DATETIME_STYLE_DEFAULT;
	    		}

	    	}
	    	writeDateTime(style, iValue, value);
	    }	    
	}
	
	/**
	 * Backs the type combo, adding "custom" as a value derived from a non-empty pattern; as an
	 * XSPPropertyMember it also supplies the registry definition of the type property.
	 */
	private class TypeField extends DataNode.ComputedField implements XSPPropertyMember {
		
		FacesProperty _property = null;
		
		public TypeField() {
			super("type", 0); //$NON-NLS-1$
		}
		
		public boolean isReadOnly() {
	    	return false;
	    }
		
		/**
		 * Precedence is a custom switch in progress, then any non-empty pattern, then the type
		 * attribute; "date" is returned when the attribute is empty or the owner is not an
		 * Element.
		 */
		public String getValue(Object owner) throws NodeException {
			String value = ATTR_VAL_DATE; 
			String pattern = null;
			if (_settingToCustom) {
				return ATTR_VAL_CUSTOM;
			}
			if (owner instanceof Element) {
				pattern = readPattern();
				if (StringUtil.isNotEmpty(pattern)) {
					return ATTR_VAL_CUSTOM;
				}
				value = ((Element)owner).getAttribute("type"); //$NON-NLS-1$
				if (StringUtil.isNotEmpty(value)) {
					return value;
				}
			} 
			return ATTR_VAL_DATE;
	    }
	    
	    /**
	     * Choosing a non-custom type removes the pattern and clears its combo; "date" then drops
	     * timeStyle, "time" drops dateStyle, and "both" keeps both styles before toggle(false)
	     * rereads the model.
	     */
	    @Override
	    public void setValue(Object o, String value, DataChangeNotifier dataChangeNotifier) throws NodeException {
	    	if (_initializing || _settingToCustom) {
	    		return;
	    	}
	    	// Custom skips the final toggle(false): with type removed and no pattern yet,
	    	// evaluateType would return DATE_STYLE and undo the pattern-only layout.
	    	boolean resetToggle = true;
	    	// The combo lookup hands back the code values, so the comparison is made against the
	    	// custom code without regard to case. When it matches, the type attribute is removed
	    	// and toggle(true) leaves only the pattern control enabled.
	    	if (ATTR_VAL_CUSTOM.equalsIgnoreCase(value)) {
	    		toggle(true);
	    		value= null;
	    		resetToggle = false;
	    	} else {
	    		((Element)o).removeAttribute("pattern"); //$NON-NLS-1$
	    		_patternCombo.setValue(null);	    		
	    	}
	    	if (o instanceof Element) {
	    		if (StringUtil.isNotEmpty(value)) {
	    			((Element)o).setAttribute("type", value); //$NON-NLS-1$
	    			if (StringUtil.equals(value, ATTR_VAL_DATE)) {
	    				((Element)o).removeAttribute("timeStyle"); //$NON-NLS-1$
	    				_timeCombo.setValue(null);
	    			} else if (StringUtil.equals(value, ATTR_VAL_TIME)) {
	    				((Element)o).removeAttribute("dateStyle"); //$NON-NLS-1$
	    				_dateCombo.setValue(null);
	    			}
	    		} else {
	    			((Element)o).removeAttribute("type"); //$NON-NLS-1$
	    		} 
	    	} 
	    	if (resetToggle) {
	    		toggle(false);
	    	}
	    }

	    /**
	     * Looked up once and cached; requires the core convertDateTime definition to be present in
	     * the project's registry.
	     */
	    public FacesProperty getFacesProperty() {
	        if (_property == null) {
	            FacesDefinition def = getRegistry().findDef("http://www.ibm.com/xsp/core", "convertDateTime"); //$NON-NLS-1$ //$NON-NLS-2$
	            _property = def.getProperty("type"); //$NON-NLS-1$
	        }
	        return _property;
	    }
	}
	
	/**
	 * Substitutes a sample date or time, in the matching style, into each static label; the label
	 * arrays must not be longer than DATETIMESTYLE_CODE.
	 */
	public ConvertDateTimeDynamicPanel(Composite parent) {
		super(parent);
		if (DATESTYLE_FORMAT != null && DATESTYLE_FORMAT.length>0) {
			for (int i=0; i< DATESTYLE_FORMAT.length; i++) {
				DATESTYLE_FORMAT[i] = createCurrentDateStr(DATESTYLE_FORMAT[i], DATETIMESTYLE_CODE[i]);
			}
		}
		
		if (TIMESTYLE_FORMAT != null && TIMESTYLE_FORMAT.length>0) {
			for (int i=0; i< TIMESTYLE_FORMAT.length; i++) {
				TIMESTYLE_FORMAT[i] = createCurrentTimeStr(TIMESTYLE_FORMAT[i], DATETIMESTYLE_CODE[i]);
			}
		}
	}
	
	public void createContents(Composite control) {
		// Set before anything binds, so combo setup cannot trigger model writes through the field
		// setters.
		_initializing = true;
		// Must come before any combo is created, because it registers the computed fields and
		// builds the lookups the combos use.
		init(control);
		
		initComputedFields(getDataNode());
		
		if(control != null && !control.isDisposed()) {
			// Removes the computed fields from the shared data node when the hosting control goes
			// away.
			control.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					ConvertDateTimeDynamicPanel.this.dispose();			
				}			
			});
		}		
		
		GridData gd = createControlGDFill(2);
		gd .horizontalIndent = 0;

		Group patternGroup = new Group(control, SWT.NONE);
		patternGroup.setLayoutData(gd);
		patternGroup.setLayout(createGroupBoxLayout(2));
		patternGroup.setBackground(getParent().getBackground());
		String patternStr = ResourceHandler.getString("ConvertDateTimeDynamicPanel.DisplaytypeoptionsforDateTime"); //$NON-NLS-1$
		patternGroup.setText(patternStr);
		
		// Controls created after this point go into the group.
		setCurrentParent(patternGroup);

		
		
		//FORMAT
		// label
		createLabel(ResourceHandler.getString("ConvertDateTimeDynamicPanel.Displayformat"), null); //$NON-NLS-1$
		// "Display Type
		gd = createControlGDFill(1);
		
		// Bound to "type", which TypeField serves; values are the format codes and the labels come
		// from DATETIME_FORMAT.
		_dispTypeCombo = createComboComputed("type", _typesLookup, //$NON-NLS-1$
				gd, false, false);
		_dispTypeCombo.setCols(21);
		
		//is input
		if(isInput()) {
			createLabel("", null); // empty label //$NON-NLS-1$
			createDCCheckboxComputed(ADD_DATE_TIME_PICKER, Boolean.toString(true), null, false,
					ResourceHandler.getString("ConvertDateTimeDynamicPanel.Usedatetimepickerpopup") //$NON-NLS-1$
					, createControlGDFill(1));
		}
		
		// DATE
		//label
		_dateLabel = createLabel(ResourceHandler.getString("ConvertDateTimeDynamicPanel.Datestyle"), null); //$NON-NLS-1$
		gd = createControlGDFill(1);
		_dateCombo = createComboComputed(DATE_STYLE_CMPTD, _dateLookup,
				gd, true, false);
		// The first line of the combo shows the default format applied to the sample date.
		_dateCombo.setFirstLineTitle(createCurrentDateStr(ResourceHandler.getString("ConvertDateTimeDynamicPanel.Default"), "default")); //$NON-NLS-1$ //$NON-NLS-2$
				
		
		// TIME label
		_timeLabel = createLabel(ResourceHandler.getString("ConvertDateTimeDynamicPanel.Timestyle"), null); //$NON-NLS-1$
		// computed
		gd = createControlGDFill(1);
		_timeCombo = createComboComputed(TIME_STYLE_CMPTD, _timeLookup,
				gd, true, false);
		_timeCombo.setFirstLineTitle(createCurrentTimeStr(ResourceHandler.getString("ConvertDateTimeDynamicPanel.Default.1"), "default")); //$NON-NLS-1$ //$NON-NLS-2$
		
				
		// PATTERN
		// label
		_patternLabel = createLabel(ResourceHandler.getString("ConvertDateTimeDynamicPanel.Pattern.1"), null); //$NON-NLS-1$
		//computed combocontrol
		gd = createControlGDFill(1);
		_patternCombo =  createComboComputed(PATTERN_FIELD, _dateTimePatternLookup, gd, true, true);
		
		// Sets enablement from the model as loaded, still under the initializing flag.
		toggle(false);

		SWTUtils.setBackgroundColor(control);
		// Cleared before the default type is written, so that write is not treated as setup noise.
		_initializing = false;
		addDefaultTypeToConvertor();
	}

	/**
	 * Writes "date" into the type attribute when it is empty or already "date"; read or write
	 * errors are ignored.
	 */
	private void addDefaultTypeToConvertor() {
		String type = DATETIME_FORMATCODE[0]; // Date
		if (StringUtil.isNotEmpty(type) && _converterDataNode != null) {
			IMember member = _converterDataNode.getMember("type"); //$NON-NLS-1$
			try {
				if (member instanceof IAttribute) {
					if (StringUtil.isEmpty(_converterDataNode.getValue((IAttribute)member)) ||
							StringUtil.equals(ATTR_VAL_DATE, _converterDataNode.getValue((IAttribute)member))) {
						_converterDataNode.setValue((IAttribute)member, type, null);
					}
				}
			} catch (NodeException e) {
			}
		}
	}

	/**
	 * true forces the pattern-only layout; false lets evaluateType decide from the model, e.g.
	 * type "time" enables only the time label and combo.
	 */
	protected void toggle(boolean custom) {
		int type = DATETIME_STYLE_CUSTOM;
		if (!custom) {
			type = evaluateType();
		}
		if (type == DATETIME_STYLE_DEFAULT) {
			return;
		}
		
		switch (type) {
		case DATETIME_STYLE_CUSTOM:
			// Raised while widgets change, so any field write triggered meanwhile is ignored and
			// TypeField reads "custom".
			_settingToCustom = true;
			_timeCombo.setEnabled(false);
			_timeLabel.setEnabled(false);
			_dateCombo.setEnabled(false);
			_dateLabel.setEnabled(false);
			_patternLabel.setEnabled(true);
			_patternCombo.setEnabled(true);
			_settingToCustom = false;
			break;
		case DATE_STYLE:
			_timeCombo.setEnabled(false);
			_timeLabel.setEnabled(false);
			_dateCombo.setEnabled(true);
			_dateLabel.setEnabled(true);
			_patternLabel.setEnabled(false);
			_patternCombo.setEnabled(false);
			break;
		case TIME_STYLE:
			_timeCombo.setEnabled(true);
			_timeLabel.setEnabled(true);
			_dateCombo.setEnabled(false);
			_dateLabel.setEnabled(false);
			_patternLabel.setEnabled(false);
			_patternCombo.setEnabled(false);
			break;
		case DATETIME_STYLE:
			_timeCombo.setEnabled(true);
			_timeLabel.setEnabled(true);
			_dateCombo.setEnabled(true);
			_dateLabel.setEnabled(true);
			_patternLabel.setEnabled(false);
			_patternCombo.setEnabled(false);
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * Registers the four computed fields on the converter node found from the composite's binding,
	 * then builds the lookups.
	 */
	public void init(Composite composite) {
		composite.setLayout(createChildLayout(2));
		_converterDataNode = DCUtils.findDataNodeBinding(composite, true).getDataNode();
		_typeField = new TypeField();
		
		_dateStyleField = new StyleField(DATE_STYLE_CMPTD);
		_timeStyleField = new StyleField(TIME_STYLE_CMPTD);
		_patternField = new StyleField(PATTERN_FIELD);
		
		_converterDataNode.addComputedField(_dateStyleField);
		_converterDataNode.addComputedField(_timeStyleField);
		_converterDataNode.addComputedField(_typeField);
		_converterDataNode.addComputedField(_patternField);
		
		initLookups();
	}

	/**
	 * The type lookup pairs codes with labels; StyleField exchanges the index strings "0" to "3"
	 * with the date and time combos in label order, and the pattern lookup offers the patterns
	 * themselves.
	 */
	protected void initLookups() {
		_typesLookup = new StringLookup(DATETIME_FORMATCODE, DATETIME_FORMAT);
		_dateLookup = new EnumerationLookup(DATESTYLE_FORMAT);
		_timeLookup = new EnumerationLookup(TIMESTYLE_FORMAT);
		_dateTimePatternLookup = new StringLookup(DATETIME_PATTERN);
	}
		
	/**
	 * Example: the date field with whichType 2 while type is not "both" clears both styles, then
	 * writes dateStyle "long"; with type "both" only dateStyle is written, so timeStyle survives.
	 */
	protected void writeDateTime(String styleField, int whichType, String value) {
		String customValue =""; //$NON-NLS-1$
		String attributeName = "dateStyle"; //$NON-NLS-1$
		boolean both = false;
		
		if (StringUtil.equals(styleField, TIME_STYLE_CMPTD)) {
			attributeName = "timeStyle"; //$NON-NLS-1$
		} else if (StringUtil.equals(styleField, PATTERN_FIELD)) {
			attributeName = "pattern"; //$NON-NLS-1$
		}
		
		if (StringUtil.equals(ATTR_VAL_BOTH, readAttribute("type"))) {  // $NON-NLS-1$
			both = true;
		}
		
		switch (whichType) {
		// Clears only this field's own style attribute, plus any pattern.
		case DATETIME_STYLE_DEFAULT:
			if (StringUtil.equals(attributeName, "dateStyle")) { //$NON-NLS-1$
				writeAttribute("dateStyle", null); //$NON-NLS-1$
			} else if (StringUtil.equals(attributeName, "timeStyle")) { //$NON-NLS-1$
				writeAttribute("timeStyle", null); //$NON-NLS-1$
			}
			writeAttribute("pattern", null); //$NON-NLS-1$
			break;
		case DATETIME_STYLE_CUSTOM:
			// Guards the writes below so field setters reached through them return early; the
			// pattern is written and both styles and the type are removed.
			_settingToCustom = true;
			customValue = value;
			writeAttribute(attributeName, customValue);
			writeAttribute("timeStyle", null); //$NON-NLS-1$
			writeAttribute("dateStyle", null); //$NON-NLS-1$
			writeAttribute("type", null); //$NON-NLS-1$
			_settingToCustom = false;
			break;
		default:
			if (!both) {
				writeAttribute("timeStyle", null); //$NON-NLS-1$
				writeAttribute("dateStyle", null); //$NON-NLS-1$
			}
			writeAttribute(attributeName, DATETIMESTYLE_CODE[whichType]);
			break;
		}
	}
	
	/**
	 * Returns the raw attribute value, delegating the pattern to readPattern; null when there is
	 * no node, the member is not an attribute, or the read fails.
	 */
	protected String readDateTime(String styleField) {
		String attributeName = null;
		if (_converterDataNode != null) {
			if (DATE_STYLE_CMPTD.equals(styleField)) {
				attributeName = "dateStyle"; //$NON-NLS-1$
			} else if (TIME_STYLE_CMPTD.equals(styleField)) {
				attributeName = "timeStyle"; //$NON-NLS-1$
			} else if (PATTERN_FIELD.equals(styleField)) {
				return readPattern();
			}
			IMember member = _converterDataNode.getMember(attributeName);
			if (member instanceof IAttribute) {
				try {
					return _converterDataNode.getValue((IAttribute) member);
				} catch (NodeException e) {
				}
			}
		return null;
		}
		return null;
	}
	
	/**
	 * Null when there is no node, no pattern attribute member, or the read throws.
	 */
	protected String readPattern() {
		if (_converterDataNode != null) {
			IMember member = _converterDataNode.getMember("pattern"); //$NON-NLS-1$
			if (member instanceof IAttribute) {
				try {
					return _converterDataNode.getValue((IAttribute) member);
				} catch (NodeException e) {
				}
			}
		return null;
		}
		return null;
	}
	
	/**
	 * Turns the value "custom" into null before writing, so that code never reaches the model;
	 * write errors are swallowed.
	 */
	protected void writeAttribute(String attributeName, String value) {
		if (_converterDataNode != null) {
			if (value != null && value.equals(ATTR_VAL_CUSTOM)) {
				value = null;
			}
			IMember member = _converterDataNode.getMember(attributeName);
			if (member instanceof IAttribute) {
				try {
					_converterDataNode.setValue((IAttribute) member, value, null);
				} catch (NodeException e) {
				}
			}
		}
	}
	
	/**
	 * Generic attribute read; null on a missing node, a non-attribute member or a failed read.
	 */
	protected String readAttribute(String attrName) {
		if (_converterDataNode != null) {
			IMember member = _converterDataNode.getMember(attrName);
			if (member instanceof IAttribute) {
				try {
					return _converterDataNode.getValue((IAttribute) member);
				} catch (NodeException e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * A non-empty pattern wins over everything, e.g. pattern "MMMM yyyy" gives CUSTOM whatever the
	 * type; otherwise type is matched ignoring case, and an empty, missing or unrecognised type
	 * gives DATE_STYLE.
	 */
	protected int evaluateType() {
		
		if (_converterDataNode != null) {
			IMember member = _converterDataNode.getMember("pattern"); //$NON-NLS-1$
			if (member instanceof IAttribute) {
				try {
					String value = _converterDataNode.getValue((IAttribute) member);
					if (StringUtil.isNotEmpty(value)) {
						return DATETIME_STYLE_CUSTOM;
					}
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}
		
			member = _converterDataNode.getMember("type"); //$NON-NLS-1$
			if (member instanceof IAttribute) {
				try {
					String value = _converterDataNode.getValue((IAttribute) member);
					if (!StringUtil.isNotEmpty(value)) {
						return DATE_STYLE;
					}
					if (ATTR_VAL_DATE.equalsIgnoreCase(value)) {
						return DATE_STYLE;
					} else if (ATTR_VAL_TIME.equalsIgnoreCase(value)) {
						return TIME_STYLE;
					} else if (ATTR_VAL_BOTH.equalsIgnoreCase(value)) {
						return DATETIME_STYLE;
					} 
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}
		}
		return DATE_STYLE;
	}
	
	protected int evaluateDateTimePatternType() {
		String dateValue = (_dateCombo != null) ? _dateCombo.getValue(): "";
		String timeValue = (_timeCombo != null) ? _timeCombo.getValue(): "";
		
		if ("4" == dateValue && "4" == timeValue) {	//$NON-NLS-1$ //$NON-NLS-2$
			return DATETIME_STYLE;
		} else if ("4" == dateValue && "4" != timeValue) {	//$NON-NLS-1$ //$NON-NLS-2$
			return DATE_STYLE; //date
		} else if ("4" != dateValue && "4" == timeValue) {			 //$NON-NLS-1$ //$NON-NLS-2$
			return TIME_STYLE; //time
		}
		return DATETIME_STYLE_DEFAULT;
	}
	
	/**
	 * Inverse of DATETIMESTYLE_CODE ignoring case, e.g. "FULL" gives "3"; empty or unknown input
	 * gives null.
	 */
	protected String evaluateDateTimeType(String value) {
		if (StringUtil.isNotEmpty(value)) {
			if (DATETIMESTYLE_CODE[DATETIME_STYLE_SHORT].equalsIgnoreCase(value)) {
				return String.valueOf(DATETIME_STYLE_SHORT);
			} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_MEDIUM].equalsIgnoreCase(value)) {
				return String.valueOf(DATETIME_STYLE_MEDIUM);
			} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_LONG].equalsIgnoreCase(value)) {
				return String.valueOf(DATETIME_STYLE_LONG);
			} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_FULL].equalsIgnoreCase(value)) {
				return String.valueOf(DATETIME_STYLE_FULL);
			} 
		}
		return null;
	}
	
	/**
	 * Detaches the four fields registered in init so the shared data node stops calling into this
	 * panel, then disposes the widget.
	 */
	@Override
	public void dispose() {
		if (_converterDataNode != null) {
			_converterDataNode.removeComputedField(_dateStyleField);
			_converterDataNode.removeComputedField(_timeStyleField);
			_converterDataNode.removeComputedField(_patternField);
			_converterDataNode.removeComputedField(_typeField);
		}
				
		super.dispose();
	}
	
	/**
	 * "medium" and any unlisted code, such as "default", both use DateFormat.DEFAULT; the
	 * formatted sample date is substituted into formatSt by StringUtil.format.
	 */
	private String createCurrentDateStr(final String formatSt, final String format) {
		Date now = new Date(CURRENT_TIME_MS);
		int style = DateFormat.DEFAULT;
		if (DATETIMESTYLE_CODE[DATETIME_STYLE_SHORT].equals(format)) {
			style = DateFormat.SHORT;
		} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_LONG].equals(format)) {
			style = DateFormat.LONG;
		} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_MEDIUM].equals(format)) {
			style = DateFormat.DEFAULT;
		} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_FULL].equals(format)) {
			style = DateFormat.FULL;
		}
		
		DateFormat df = SimpleDateFormat.getDateInstance(style);
		return (StringUtil.format(formatSt, df.format(now)));
	}
	
	/**
	 * Same style mapping as createCurrentDateStr, but uses ICU's time instance.
	 */
	private String createCurrentTimeStr(final String formatSt, final String format) {
		Date now = new Date(CURRENT_TIME_MS);
		
		int style = DateFormat.DEFAULT;
		if (DATETIMESTYLE_CODE[DATETIME_STYLE_SHORT].equals(format)) {
			style = DateFormat.SHORT;
		} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_LONG].equals(format)) {
			style = DateFormat.LONG;
		} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_MEDIUM].equals(format)) {
			style = DateFormat.DEFAULT;
		} else if (DATETIMESTYLE_CODE[DATETIME_STYLE_FULL].equals(format)) {
			style = DateFormat.FULL;
		}
		
		DateFormat df = SimpleDateFormat.getTimeInstance(style);
		return (StringUtil.format(formatSt, df.format(now)));
	}
	
	/**
	 * Name of the picker checkbox field; its value is "true", "false" or a computed expression.
	 */
	private static final String ADD_DATE_TIME_PICKER = "addDateTime"; //$NON-NLS-1$
	
	/**
	 * Reports and controls whether a dateTimeHelper element exists, rather than an attribute
	 * value.
	 */
	private class DateTimePickerComputedField extends DataNode.ComputedField {
		
		public DateTimePickerComputedField() {
			super(ADD_DATE_TIME_PICKER, 3);
		}

		/**
		 * Appends a new dateTimeHelper to the located inputText and reformats that input's
		 * children.
		 */
		protected Element createElementInModel(Element parent) {
	    	Node inputFromParent = ConvertDateTimeDynamicPanel.this.getInputFromParent(parent);
	    	Element dateTimeElem = FormModelUtil.createElement(inputFromParent.getOwnerDocument(), getRegistry(), FormModelUtil.getNamespaceUri(), "dateTimeHelper"); //$NON-NLS-1$
	    	inputFromParent.appendChild(dateTimeElem);
	    	ConvertDateTimeDynamicPanel.formatInput((Element)inputFromParent);
	    	return dateTimeElem;		
		}

		/**
		 * Ignores the owner and searches from the panel's extra-data node.
		 */
		protected Element getElementFromModel(Element owner) {
	    	return ConvertDateTimeDynamicPanel.this.getDateTimeElement();
		}

		public boolean isReadOnly() {
			return false;
		}
	
		/**
		 * A computed rendered expression is returned as is, so the checkbox shows it; otherwise
		 * the element's presence alone gives "true" or "false".
		 */
		public String getValue(Object owner) throws NodeException {
	        Element dateTimeElement = getElementFromModel((Element)owner);
			if(dateTimeElement!= null) {
				String rendered = FormModelUtil.getAttribute(dateTimeElement, "rendered"); //$NON-NLS-1$
				if (ComputedValueUtils.isStringComputed(rendered)) {
					return rendered;
				}
				return Boolean.toString(true);
			}
			return Boolean.toString(false);
		}
		
		/**
		 * "true" or a computed value creates the helper element if it is missing, and a computed
		 * value is also stored as rendered; any other value removes the element and reformats its
		 * parent.
		 */
		@Override
		public void setValue(Object obj, String value,
				DataChangeNotifier dataChangeNotifier) throws NodeException {
	        Element owner = (Element)obj;
	        Element dateTimeElem = getElementFromModel(owner);
			boolean useComp = ComputedValueUtils.isStringComputed(value);
	        if ((Boolean.valueOf(value)) || useComp) {
	        	if (dateTimeElem == null) {
	        		//create in model
	        		dateTimeElem = createElementInModel(owner);
	        	}
				if (useComp) {
					FormModelUtil.setAttribute(dateTimeElem, "rendered", value); //$NON-NLS-1$
			  		// Deferred with asyncExec; it walks up the parents laying each one out until
			  		// it reaches the first ScrolledComposite, whose minimum size is taken from the
			  		// child just below it.
			  		ConvertDateTimeDynamicPanel.this.getDisplay().asyncExec(new Runnable() {
						public void run() {
				    		if (ConvertDateTimeDynamicPanel.this.isDisposed()) {
				    			return;
				    		}
							Composite comp = ConvertDateTimeDynamicPanel.this.getParent();
							Composite lastComp = comp;
			    			while (comp != null && !comp.isDisposed()) {
			    	    		try {
			    	    			if (comp instanceof ScrolledComposite) {
			    	    				((ScrolledComposite)comp).setMinSize(lastComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));		
			    	    				break;
			    	    			} else {
			    	    				comp.layout();
			    	    			}
			    	    		} catch (Throwable t) {
			    	    			// Failures could occur - just ignore errors and go to the next
			    	    		} finally {
			    	    			// Runs even when layout throws, so the walk still moves up and
			    	    			// ends at a null or disposed parent.
			    	    			lastComp = comp;
			    	    			comp = comp.getParent();
			    	    		}
			    			}
						}
			  		});
				}
				
	        } else {
	        	if(dateTimeElem!= null) {
	        		//remove from model
	        		Node parent = dateTimeElem.getParentNode();
	        		parent.removeChild(dateTimeElem);
	            	ConvertDateTimeDynamicPanel.formatInput((Element)parent);
	        	}
	        }
		}

		/**
		 * Returning false means this field is never recomputed in response to other member
		 * changes.
		 */
		public boolean shouldRecompute(Object obj, Object firer, int operation, IMember member, int value) {
			return false;
		}
	}
	
	/**
	 * Base for computed fields that stand for a located element; subclasses supply
	 * getElementFromModel.
	 */
	abstract class ComputedElementLocation extends DataNode.ComputedField {
		public ComputedElementLocation(String name) {
			super(name, 0);
		}

		protected abstract Element getElementFromModel(Element parent);
		
		public boolean isReadOnly() {
			return false;
		}
	}
	
	/**
	 * Added to the panel's own data node, which the picker checkbox binds to.
	 */
	private void initComputedFields(DataNode dataNode) {
		dataNode.addComputedField(new DateTimePickerComputedField());
	}
	
 	private FacesRegistry getRegistry() {
		return _data.getDesignerProject().getFacesRegistry();
	}
	
	/**
	 * Returns the extra-data node itself if its name after any prefix is dateTimeHelper, else the
	 * first such direct child, else null; e.g. "xp:dateTimeHelper" matches, and a name without a
	 * colon is compared whole since indexOf gives -1.
	 */
	private Node getDateTimeNode() {
		Element parent = (Element)getExtraData().getNode();
        String name = parent.getNodeName();
        String localName = name.substring(name.indexOf(":") + 1); //$NON-NLS-1$
        if(localName != null && localName.equals("dateTimeHelper")) { //$NON-NLS-1$
        	return parent;
        }
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++) {
        	Node node = children.item(i);
            String nodeName = node.getNodeName();
            String nodeLocalName = nodeName.substring(nodeName.indexOf(":") + 1); //$NON-NLS-1$
            if(nodeLocalName != null && nodeLocalName.equals("dateTimeHelper")) { //$NON-NLS-1$
            	return node;
            }
        }
		return null;
	}
	
	/**
	 * Checks the element, then its direct children, for inputText; otherwise it repeats the search
	 * from the parent node, returning null when the parent is null.
	 */
	private Node getInputFromParent(Element parent) {
		if (parent != null) {
    	    String name = parent.getNodeName();
    	    String localName = name.substring(name.indexOf(":") + 1); //$NON-NLS-1$
            if(localName != null && localName.equals("inputText")) { //$NON-NLS-1$
              return parent;
            }                	    
    	    NodeList children = parent.getChildNodes();
    	    for (int j = 0; j < children.getLength(); j++) {
    	        Node node = children.item(j);
    	        String nodeName = node.getNodeName();
    	        String nodeLocalName = nodeName.substring(nodeName.indexOf(":") + 1); //$NON-NLS-1$
                if(nodeLocalName != null && nodeLocalName.equals("inputText")) { //$NON-NLS-1$
                	return node;
                }
    	    }
    	    
    	    Node parentNode = parent.getParentNode();
            if (parentNode != null) {
        	    String nodeName = parentNode.getNodeName();
        	    String nodeLocalName = name.substring(name.indexOf(":") + 1); //$NON-NLS-1$
                if(nodeLocalName != null && nodeLocalName.equals("inputText")) { //$NON-NLS-1$
                	return parentNode;
                }
	    		return getInputFromParent((Element)parentNode);
    	    }
    	    return null;
        }		
    	return null;
	}
	
	private Element getDateTimeElement() {
        Node node = getDateTimeNode();
        if(node != null) {
        	return (Element)node;
        }
        return null;
	}
	
	/**
	 * Removes direct text children of four or more characters before handing the element to
	 * FormModelUtil.formatNode.
	 */
	public static void formatInput(Element node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child != null) {
			    if (child.getNodeType() == Element.TEXT_NODE) {
			    	String value = child.getNodeValue();
			    		if (StringUtil.isNotEmpty(value)) {
			    			int valLength = value.length();
			    			if (valLength >= 4) {
			    				node.removeChild(child);
			    			}
			    		}
			    	}
				}			
			}
		FormModelUtil.formatNode(node, null);
	}  
	
	/**
	 * True only for inputText in the core namespace; decides whether the picker checkbox is
	 * created.
	 */
	private boolean isInput() {
		Element el = (Element)getExtraData().getNode();
        String localName = el.getLocalName();
        String uri = el.getNamespaceURI();
        if(StringUtil.equals("inputText", localName) && StringUtil.equals("http://www.ibm.com/xsp/core", uri)) { //$NON-NLS-1$ //$NON-NLS-2$
        	return true;
        }
		return false;
	}
	
	/**
	 * Help context id used for this panel.
	 */
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
	}
}
