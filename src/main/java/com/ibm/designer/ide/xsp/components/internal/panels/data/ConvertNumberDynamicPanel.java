/*
 * Builds an SWT panel for editing a number converter element, with a display-format combo, an
 * integer-only checkbox, a pattern combo and currency symbol and code combos. init finds the
 * converter's DataNode from the parent's binding, registers a computed "displayType" field on it
 * and reads the current type into _refType. createContents then builds the controls, and toggle
 * enables the ones that suit that type. When the displayType value changes, the field rewrites the
 * real "type", "pattern", "currencySymbol" and "integerOnly" attributes, clearing those the chosen
 * format does not use, and toggles again. Disposing the parent disposes the panel, which
 * unregisters the computed field.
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
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.internal.loaders.XSPPropertyMember;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.icu.util.Currency;
import com.ibm.icu.util.ULocale;
import com.ibm.xsp.registry.FacesProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.w3c.dom.Element;

public class ConvertNumberDynamicPanel extends DynamicPanel {

    /**
     * These four indexes are positions in both CONVERTNUMBER_FORMAT and NUM_STYLE_CODE, so the
     * array entries must stay in decimal, currency, percent, custom order.
     */
    public static final int     CONVERTNUMBER_CURRENCY               = 1;

    public static final int     CONVERTNUMBER_PERCENT                = 2;

    public static final int     CONVERTNUMBER_DECIMAL                = 0;

    public static final int     CONVERTNUMBER_CUSTOM                 = 3;

    
    /**
     * Display labels, by index, for the format combo; the displayType field exchanges these
     * positions as strings, such as "1" for currency.
     */
    public static final String[] CONVERTNUMBER_FORMAT = {
            ResourceHandler.getString("ConvertNumberDynamicPanel.Decimal"),
            ResourceHandler.getString("ConvertNumberDynamicPanel.Currency"),
            ResourceHandler.getString("ConvertNumberDynamicPanel.Percent"),
            ResourceHandler.getString("ConvertNumberDynamicPanel.Custom") };
    /**
     * Values written to the "type" attribute for each index; decimal is written as "number", and
     * evaluateType maps both "number" and "decimal" back to index 0.
     */
    public static final String[] NUM_STYLE_CODE = {"number", "currency", "percent", "custom" };
    public static final String[] NUMBER_PATTERN = {"0", "0.00", "#,##0", " #,##0.00", "#,##0;(#,##0)", "#,##0.00;(#,##0.00)", "\u00A4#,##0;(\u00A4#,##0)", "\u00A4#,##0.00;(\u00A4#,##0.00)", "0.##E0", "0%", "0.00%" };

    private Label               _patternLabel                        = null;
    private Label               _currencyLabel                       = null;
    private Label               _currencyCodeLabel                   = null;
    
    private DCCompositeCombo _patternCombo;
    private DCCompositeCombo    _currencySymbol;
    private DCCompositeCombo    _currencyCode;
    private DCCompositeCheckbox _integerOnlyCheck; 
    private ILookup                 _displayTypesLookup;
    private ILookup                 _numberPatternLookup;
    private DCCompositeCombo    _typeCombo;

    private DisplayTypeField    _displayTypeField;
    
    private DataNode    _converterDataNode;

    /**
     * Current display-type index, shared by DisplayTypeField and toggle; evaluateValue sets it to
     * -1 when the stored type is unknown.
     */
    private int  _refType;
    
    /**
     * Computed member named "displayType" that has no attribute of its own; it turns the format
     * combo's index into writes on the converter's real attributes.
     */
    private class DisplayTypeField extends DataNode.ComputedField implements XSPPropertyMember {
    
        DisplayTypeField() {
            super("displayType", 0);
        }
    
        @Override
        public boolean isReadOnly() {
            return false; // possible to change displayType even if there is already a displayType specified
        }

        @Override
        public String getValue(Object data) throws NodeException {
            // A known index wins; otherwise the element is read. For example, if init saw an empty
            // type and no pattern, _refType is -1, and a later "number" type falls through to the
            // final return, giving "0".
            if (_refType >= CONVERTNUMBER_DECIMAL && _refType < CONVERTNUMBER_FORMAT.length) { // explicitly set
                return String.valueOf(_refType);
            }
            Element convertElement = (Element) data;
            String type = convertElement.getAttribute("type");
            if (ComputedValueUtils.isStringComputed(type)) {
                return type;
            }
            return String.valueOf(CONVERTNUMBER_DECIMAL); 
        }
    
        @Override
        public void setValue(Object data, String value, DataChangeNotifier notif) throws NodeException {
            // A computed expression is stored as the type itself, and the panel switches to custom
            // so the pattern combo is enabled.
            if (ComputedValueUtils.isStringComputed(value)) {
                writeAttribute("type", value);
                _refType=CONVERTNUMBER_CUSTOM;
            } else {
                try {
                    // A number outside 0..3 leaves _refType set but writes nothing. Non-numeric
                    // text is logged and leaves _refType unchanged.
                    _refType = Integer.valueOf(value);
                    if (_refType >= CONVERTNUMBER_DECIMAL && _refType < NUM_STYLE_CODE.length) {
                        switch (_refType) {
                        // Custom removes the type; on reload, an empty type with a non-empty
                        // pattern is read back as custom by evaluateValue. currencySymbol and
                        // integerOnly are cleared because toggle disables them for custom.
                        case CONVERTNUMBER_CUSTOM:
                            writeAttribute("type", null);
                            writeAttribute("currencySymbol", null);
                            writeAttribute("integerOnly", null);
                            break;
                        // Currency keeps any currencySymbol but drops the pattern, since the
                        // pattern combo is disabled outside custom.
                        case CONVERTNUMBER_CURRENCY:
                            writeAttribute("type", NUM_STYLE_CODE[_refType]);
                            writeAttribute("pattern", null);
                            break;
                        case CONVERTNUMBER_DECIMAL:
                        // For example, index 0 writes type "number" and clears currencySymbol and
                        // pattern.
                        case CONVERTNUMBER_PERCENT:
                            writeAttribute("currencySymbol", null);
                            writeAttribute("type", NUM_STYLE_CODE[_refType]);
                            writeAttribute("pattern", null);
                        break;
                        default:
                            writeAttribute("type", NUM_STYLE_CODE[_refType]);
                            writeAttribute("pattern", null);
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    DesignerLoggerAdapter.XPAGES_LOG.errorp(this,"setValue",e,"Encountered an error setting the value of the type of the number converter. Tried to set type to {0}", new Object[] {value}); 
                }
            }
            // Runs even after a parse error, so the controls always follow whatever _refType now
            // holds.
            toggle();
        }
    
        @Override
        public FacesProperty getFacesProperty() {
            // Hands back the real "type" member's property metadata so the computed field is
            // described like that attribute; null when there is no data node or the member is not
            // an XSPPropertyMember.
            DataNode dataNode = ConvertNumberDynamicPanel.this.getDataNode();
            if (dataNode != null) {
                IMember attr = dataNode.getMember("type");
                if (attr instanceof XSPPropertyMember) {
                    return ((XSPPropertyMember)attr).getFacesProperty();
                }
            }
            return null;
        }

    }

    public ConvertNumberDynamicPanel(Composite parent) {
        super(parent);
    }

    @Override
    public void createContents(Composite parent) {
        // Ties the panel's cleanup to the parent's lifetime, so the computed field is removed when
        // the editor closes.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                ConvertNumberDynamicPanel.this.dispose();
            }
        });
        // Must come first: it sets the parent layout, the data node, _refType and the lookups that
        // the combos below use.
        init(parent);
        
        GridData gd = createControlGDFill(2); 
        gd.horizontalIndent = 0;
        Group group = new Group(parent,SWT.NONE);
        group.setLayoutData(gd);
        Layout layout = createGroupBoxLayout(2);
        group.setLayout(layout);
        group.setBackground(getParent().getBackground());
        group.setText(ResourceHandler.getString("ConvertNumberDynamicPanel.DisplaytypeoptionsforNumber")); 
        //set current parent
        setCurrentParent(group);
        
        //add the added properties to the specific group
        addDefaultTypeToConvertor(); //make sure we add this by default
        createLabel(ResourceHandler.getString("ConvertNumberDynamicPanel.Displayformat"), null); 
        _typeCombo = createComboComputed("displayType", _displayTypesLookup, createControlGDFill(1),false,false); 
        // Blank label fills the left column of the two-column grid, so the checkbox lines up under
        // the combo.
        createLabel("", null); 
        _integerOnlyCheck = createDCCheckboxComputed("integerOnly", "true",ResourceHandler.getString("ConvertNumberDynamicPanel.Integeronly"), createControlGDFill(1)); 
        _patternLabel = createLabel(ResourceHandler.getString("ConvertNumberDynamicPanel.Pattern"), null); 
        _patternCombo = createComboComputed("pattern", _numberPatternLookup, createControlGDFill(1), true, true); 
        // Unchecking writes an explicit "false".
        _integerOnlyCheck.setUncheckedValue("false"); 
        
        // If ICU returns no locales, both lookups stay null and the currency combos get no list.
        ULocale[] locales = Currency.getAvailableULocales();
        StringLookup currencySymbolLookup = null;
		StringLookup currencyCodeLookup = null;
		if(null != locales){
        	Map<String, String> currencySymbolMap = new HashMap<String, String>();
        	Map<String, String> currencyCodeMap = new HashMap<String, String>();
        	int count = 0;
        	List<Currency> currencyList = new ArrayList<Currency>();
        	for (ULocale current : locales) {
        		Currency currency = Currency.getInstance(current);
        		// The contains check keeps only the first locale seen for each currency, and that
        		// locale supplies the symbol; the name is taken in the default locale.
        		if(null != currency && !currencyList.contains(currency)){
        			currencyList.add(currency);
            		String code = currency.getCurrencyCode();
            		String symbol = currency.getSymbol(current);
            		String name = currency.getName(ULocale.getDefault(), Currency.LONG_NAME, new boolean[] {true});
            		// Both maps are keyed by display name. Two currencies with the same name
            		// overwrite each other, so count can be larger than the key set.
            		currencyCodeMap.put(name, code);
            		currencySymbolMap.put(name, symbol);
            		count++;
        		}
        	}

        	Set<String> currencyKeys = currencyCodeMap.keySet();
        	// names is sized by the key set, so the name collisions above leave no null slots.
        	String[] names = new String[currencyKeys.size()];
        	count = 0;
        	for (String item : currencyKeys) {
        		names[count] = item;
        		count++;
        	}
        	
        	// Arrays.asList is backed by names, so sorting it puts the names in alphabetical order
        	// and the loop below follows that order.
        	List<String> orderedList = Arrays.asList(names);
        	Collections.sort(orderedList);
        	count = 0;
        	String[] currencyCodeNames = new String[names.length];
        	String[] currencyCodeValues = new String[names.length];
        	String[] currencySymbolNames = new String[names.length];
        	String[] currencySymbolValues = new String[names.length];
        	for (String item : orderedList) {
        		currencyCodeValues[count] = currencyCodeMap.get(item);
        		// For example, the display name "Euro" with code "EUR" gives the label "Euro
        		// (EUR)" and the stored value "EUR"; the symbol arrays pair the same name with its
        		// symbol.
        		currencyCodeNames[count] = StringUtil.format("{0} ({1})", new Object[] {item, currencyCodeValues[count]});
        		currencySymbolValues[count] = currencySymbolMap.get(item);
        		currencySymbolNames[count] =  StringUtil.format("{0} ({1})", new Object[] {item, currencySymbolValues[count]});
        		count++;
        	}
        	
	        // The values come first and the labels second, so the combo stores the bare code or
	        // symbol.
	        currencySymbolLookup = new StringLookup(currencySymbolValues, currencySymbolNames);
	        currencyCodeLookup = new StringLookup(currencyCodeValues, currencyCodeNames);
		}
		
		_currencyLabel = createLabel(ResourceHandler.getString("ConvertNumberDynamicPanel.Currencysymbol"), null); 
        _currencySymbol = createComboComputed("currencySymbol",currencySymbolLookup, createControlGDBigWidth(1), true, true, "currency.symbol.id"); 
        _currencySymbol.setCols(5);
        
        _currencyCodeLabel = createLabel(ResourceHandler.getString("ConvertNumberDynamicPanel.Currencycode"), null); 
        _currencyCode = createComboComputed("currencyCode",currencyCodeLookup, createControlGDBigWidth(1), true, true, "currency.code.id"); 
        _currencyCode.setCols(5);
        
        // Must run after every control exists, because toggle touches each of them.
        toggle();
        
        //set the background
        SWTUtils.setBackgroundColor(parent);
    }

    /**
     * Writes type "number" only when the type is empty or "0" and the pattern is absent or empty.
     * A new converter therefore gets an explicit decimal type, while one that has only a pattern
     * stays custom. Node errors are just printed.
     */
    private void addDefaultTypeToConvertor() {
    	String defaultType = NUM_STYLE_CODE[0];
		if (StringUtil.isNotEmpty(defaultType) && _converterDataNode != null) {
            IMember member = _converterDataNode.getMember("type");
            IMember patternMember = _converterDataNode.getMember("pattern");
            try {
                if (member instanceof IAttribute
                        && (StringUtil.isEmpty(_converterDataNode.getValue((IAttribute) member)) || StringUtil
                                .equals(String.valueOf(CONVERTNUMBER_DECIMAL), _converterDataNode.getValue((IAttribute) member)))
                        && (patternMember == null ||
                              patternMember instanceof IAttribute
                              && StringUtil.isEmpty(_converterDataNode.getValue((IAttribute) patternMember)))) {
                  _converterDataNode.setValue((IAttribute) member, defaultType, null);
                }
            } catch (NodeException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Sets a baseline first, then each case enables its own controls. For example, currency (1)
	 * enables both currency combos and their labels and leaves the pattern disabled; an unknown
	 * type (-1) takes the default branch like decimal.
	 */
	protected void toggle() {
        int refType = _refType;
        _integerOnlyCheck.setEnabled(true);
        _patternCombo.setEnabled(false);
        _patternLabel.setEnabled(false);
        _currencyLabel.setEnabled(false);
        _currencyCodeLabel.setEnabled(false);
        _currencyCode.setEnabled(false);        
        switch(refType){
        	case CONVERTNUMBER_CURRENCY:
        		_currencySymbol.setEnabled(true);
                _currencyLabel.setEnabled(true);  
                _currencyCodeLabel.setEnabled(true);  
                _currencyCode.setEnabled(true);
        	    break;
        	case CONVERTNUMBER_CUSTOM:
        		_patternCombo.setEnabled(true);
        		// Binds the pattern combo to the "pattern" attribute again each time custom is
        		// entered.
        		_patternCombo.setAttributeName("pattern");
        		_patternLabel.setEnabled(true);
        		_integerOnlyCheck.setEnabled(false);
        		_currencySymbol.setEnabled(false);
                _currencyLabel.setEnabled(false);
                break;
        	default:
        		_currencySymbol.setEnabled(false);
                _currencyLabel.setEnabled(false);
        	    break;
        }
    }

    /**
     * Registers the computed field before the controls are built, so the "displayType" combo can
     * resolve it by name.
     */
    public void init(Composite parent) {
        parent.setLayout(createChildLayout(2));
        
        //get the source dataquery node
        _converterDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();
        
        _displayTypeField = new DisplayTypeField();
        _converterDataNode.addComputedField(_displayTypeField);
        // Evaluated before addDefaultTypeToConvertor runs, so an empty type with no pattern gives
        // -1 here even though "number" is written next.
        _refType=evaluateValue();
        
        initLookups();
    }
   
    protected void initLookups() {
        _displayTypesLookup = new EnumerationLookup(CONVERTNUMBER_FORMAT);
        _numberPatternLookup = new StringLookup(NUMBER_PATTERN);
    }

    /**
     * For example, type "Currency" gives 1 (case ignored); an empty type with pattern "0.00" gives
     * 3; an empty type with no pattern, or a NodeException, gives -1.
     */
    protected int evaluateValue(){
        if (_converterDataNode != null) {
            IMember member = _converterDataNode.getMember("type");
            try {
                String value = _converterDataNode.getValue((IAttribute) member);
                if (StringUtil.isEmpty(value)) {
                	if(StringUtil.isNotEmpty(readPattern()))
                		return CONVERTNUMBER_CUSTOM;
                }
                return evaluateType(value);
            } catch (NodeException e) {
            }
        }
        return -1;
    }
    
    /**
     * Returns null when there is no node, no pattern attribute, or a read error.
     */
    protected String readPattern() {
        if (_converterDataNode != null) {
            IMember member = _converterDataNode.getMember("pattern");
            if (member instanceof IAttribute) {
                try {
                    return _converterDataNode.getValue((IAttribute) member);
                } catch (NodeException e) {
                    // ignore
                }
            }
        }
        return null;
    }
    
    /**
     * Anything unrecognised, including a computed expression, gives -1; DisplayTypeField.getValue
     * then shows the raw expression.
     */
    protected int evaluateType(String type){
    	if (StringUtil.isNotEmpty(type)) {
    		if ("custom".equalsIgnoreCase(type)) {
                return CONVERTNUMBER_CUSTOM;
            } else if ("percent".equalsIgnoreCase(type)) {
                return CONVERTNUMBER_PERCENT;
            } else if ("currency".equalsIgnoreCase(type)) {
                return CONVERTNUMBER_CURRENCY;
            } else if ("decimal".equalsIgnoreCase(type) || "number".equalsIgnoreCase(type) ) {
                return CONVERTNUMBER_DECIMAL;
            }
        }	    
    	return -1;
    }

    /**
     * Does nothing when the name is not an attribute of the node; a null value clears the
     * attribute, and node errors are swallowed.
     */
    protected void writeAttribute(String attName, String value) {
        if (_converterDataNode != null) {
            IMember member = _converterDataNode.getMember(attName);
            if (member instanceof IAttribute) {
                try {
                    _converterDataNode.setValue((IAttribute) member, value, null);
                } catch (NodeException e) {
                }
            }
        }
    }

	@Override
	public void dispose() {
	    // Unregisters the computed field, so the shared data node no longer calls back into this
	    // disposed panel.
	    _converterDataNode.removeComputedField(_displayTypeField);
	    dispose(_patternCombo);
	    dispose(_currencySymbol);
	    dispose(_integerOnlyCheck);
	    dispose(_typeCombo);
	    super.dispose();
	}

	/**
	 * Skips null or already-disposed controls, so calling it twice or before createContents is
	 * harmless.
	 */
	private void dispose(Control control) {
		if(control != null && !control.isDisposed()){
			control.dispose();
		}
		control = null;
	}

	@Override
	protected String getContextHelpId() {
		// Context help topic shown for this panel.
		return "com.ibm.designer.domino.ui.doc.controldata";
	}

}
