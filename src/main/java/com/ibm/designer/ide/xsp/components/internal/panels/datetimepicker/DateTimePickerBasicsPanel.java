/*
 * Edits a picker's type, date style, time style and display pattern in a group box, keeping the
 * four in step. The date and time combos are bound to two DTComputedField members rather than to
 * the raw style attributes. Because of this, an empty stored style plus a non-empty pattern reads
 * back as the Custom choice, and choosing Custom stores nothing in the style but enables the
 * pattern combo. Type changes flow through checkType into setDate and setTime. These clear the
 * style of a hidden half, then either disable the pattern or narrow its suggestions through
 * checkPattern. createGroupBoxContents must register the computed fields before creating the
 * combos bound to them.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.datetimepicker;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class DateTimePickerBasicsPanel extends XSPBasicsPanel {

    /**
     * Names of the stored attributes that DTComputedField reads and writes and that setAttrEnabled
     * clears.
     */
    private static final String DATE_STYLE_ATTR = "dateStyle";
    private static final String TIME_STYLE_ATTR = "timeStyle";
    private static final String PATTERN_ATTR = "pattern";

    /**
     * Localized display words; getLookupString joins each with a sample, and isCustom compares
     * CUSTOM against a combo's visible text.
     */
    private static final String DEFAULT_PREFIX =
            ResourceHandler.getString("DateTimePickerBasicsPanel.Default"); //$NON-NLS-1$
    private static final String SHORT_PREFIX =
            ResourceHandler.getString("DateTimePickerBasicsPanel.Short"); //$NON-NLS-1$
    private static final String MEDIUM_PREFIX =
            ResourceHandler.getString("DateTimePickerBasicsPanel.Medium"); //$NON-NLS-1$
    private static final String LONG_PREFIX =
            ResourceHandler.getString("DateTimePickerBasicsPanel.Long"); //$NON-NLS-1$
    private static final String FULL_PREFIX =
            ResourceHandler.getString("DateTimePickerBasicsPanel.Full"); //$NON-NLS-1$
    private static final String CUSTOM =
            ResourceHandler.getString("DateTimePickerBasicsPanel.Custom"); //$NON-NLS-1$

    /**
     * An empty DEFAULT_CODE means no style is written. DEFAULT_EXPLICIT_CODE is written only where
     * default must be told apart from Custom. Custom itself is never stored; it is inferred from a
     * non-empty pattern.
     */
    private static final String DEFAULT_CODE = "";
    private static final String DEFAULT_EXPLICIT_CODE = "default";
    private static final String SHORT_CODE = "short";
    private static final String MEDIUM_CODE = "medium";
    private static final String LONG_CODE = "long";
    private static final String FULL_CODE = "full";
    private static final String CUSTOM_CODE = "CUSTOM";

    /**
     * Names of the computed members registered in initComputedFields; the date and time combos
     * bind to these names.
     */
    private static final String COMPUTED_DATE = "dateTimePickerDateCmptd";
    private static final String COMPUTED_TIME = "dateTimePickerTimeCmptd";

    private Control dateLabel;
    private DCCompositeCombo date;
    private Control timeLabel;
    private DCCompositeCombo time;
    private DCCompositeCombo pattern;
    private Control patternLabel;

    /**
     * Type codes paired by position with LABELS; the empty code is the date-only type, matching
     * isEnabled, which treats any value other than both or time as date only.
     */
    private static final String[] CODES = new String[] {"", "time", "both"};
    private static final String[] LABELS = new String[] {
            ResourceHandler.getString("DateTimePickerBasicsPanel.Date"),
            ResourceHandler.getString("DateTimePickerBasicsPanel.Time"),
            ResourceHandler.getString("DateTimePickerBasicsPanel.Both")
          };

    /**
     * Suggestions for the pattern combo, chosen in checkPattern by which halves are Custom.
     */
    private static final String[] DATE_PATTERN_CODES = new String[] {
        "M/d/yy", 
        "EEE, M/d/yy", 
        "MM/dd/yyyy", 
        "EEE, MM/dd/yyyy", 
        "MMM d, yyyy", 
        "EEE, MMM d, yyyy", 
        "MMMM d, yyyy", 
        "EEEE, MMMM d, yyyy", 
        "MMMM yyyy"
    };

    private static final String[] TIME_PATTERN_CODES = new String[] {
        "hh:mm", 
        "hh:mm z", 
        "HH:mm z", 
        "HH:mm:ss z"
    };

    private static final String[] BOTH_PATTERN_CODES = new String[] {
        "M/d/yy hh:mm", 
        "EEE, M/d/yy hh:mm", 
        "MM/dd/yyyy HH:mm:ss z", 
        "EEE, MM/dd/yyyy HH:mm:ss z", 
        "MMM d, yyyy HH:mm z", 
        "EEE, MMM d, yyyy HH:mm z", 
        "MMMM d, yyyy HH:mm z", 
        "EEEE, MMMM d, yyyy HH:mm z", 
        "MMMM yyyy"
    };

    /**
     * Built once and shared, since the suggestion lists never change.
     */
    private static final StringLookup BOTH_LOOKUP = new StringLookup(BOTH_PATTERN_CODES);
    private static final StringLookup DATE_LOOKUP = new StringLookup(DATE_PATTERN_CODES);
    private static final StringLookup TIME_LOOKUP = new StringLookup(TIME_PATTERN_CODES);

    public DateTimePickerBasicsPanel(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected boolean hasGroupBox() {
        return true;
    }

    // Builds the style choices, each label showing the current time in that style
    private ILookup getLookup(FormatHelper helper) {
        // One Date serves every label, so all samples show the same instant; the default entry is
        // rendered in MEDIUM, giving the same sample as the medium entry.
        final Date now = new Date();

        DateFormat format = helper.getDateFormat(DateFormat.MEDIUM);

        String defaultLabel = getLookupString(DEFAULT_PREFIX, format, now);

        format = helper.getDateFormat(DateFormat.SHORT);
        String shortLabel = getLookupString(SHORT_PREFIX, format, now);

        format = helper.getDateFormat(DateFormat.MEDIUM);
        String mediumLabel = getLookupString(MEDIUM_PREFIX, format, now);

        format = helper.getDateFormat(DateFormat.LONG);
        String longLabel = getLookupString(LONG_PREFIX, format, now);

        format = helper.getDateFormat(DateFormat.FULL);
        String fullLabel = getLookupString(FULL_PREFIX, format, now);

        // The array named labels holds the stored codes and values holds the display text, the
        // same codes-then-text order used for the type lookup; these codes match what
        // DTComputedField.getValue returns.
        final String[] values = {defaultLabel, shortLabel, mediumLabel, longLabel, fullLabel, CUSTOM};
        final String[] labels = {DEFAULT_CODE, SHORT_CODE, MEDIUM_CODE, LONG_CODE, FULL_CODE, CUSTOM_CODE};

        return new StringLookup(labels, values);
    }

    /**
     * Produces the prefix, a space and the formatted sample in parentheses, for example Short
     * (3:05 PM) for a short time format in a US English locale.
     */
    private String getLookupString(String prefix, DateFormat format, Date now) {
        StringBuffer strbuf = new StringBuffer(prefix);
        strbuf.append(" (");

        strbuf.append(format.format(now));
        strbuf.append(")");

        return strbuf.toString();
    }

    /**
     * Computed member that presents one style attribute as a combo value, translating between the
     * stored style and the Custom and Default choices. It manages the shared pattern together with
     * the partner field named by otherControlComputedAttr.
     */
    class DTComputedField extends DataNode.ComputedField {

        private IAttribute thisAttr;
        private IAttribute patternAttr;
        private String otherControlComputedAttr;
        private String computedAttr;

        public DTComputedField(String name, String attrName, IAttribute pattern, String otherCompAttr) {
            super(name, 0);

            thisAttr = (IAttribute)getDataNode().getMember(attrName);
            patternAttr = pattern;
            // computedAttr is this field's own name, which isEnabled uses to tell whether this
            // half is shown under the current type.
            computedAttr = name;
            otherControlComputedAttr = otherCompAttr;
        }

        /**
         * Writable so the bound combo can call setValue.
         */
        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public String getValue(Object element) throws NodeException {
            // Empty data with a non-empty pattern and this half enabled reads as CUSTOM_CODE;
            // empty data otherwise, or the explicit default word, reads as DEFAULT_CODE. For
            // example, an empty dateStyle with pattern MMMM yyyy reads as Custom under type date,
            // but as Default under type time because the date half is disabled there.
            String data = getDataNode().getValue(thisAttr);

            if (StringUtil.isEmpty(data)) {
                String pattern = getDataNode().getValue(patternAttr);
                if (StringUtil.isNotEmpty(pattern) && isEnabled(computedAttr)) {
                    return CUSTOM_CODE;
                }

                return DEFAULT_CODE;
            }
            else if (DEFAULT_EXPLICIT_CODE.equals(data)) {
                return DEFAULT_CODE;
            }
            else
            {
                return data;
            }
        }

        private boolean isOtherControlEnabled() throws NodeException {
            return isEnabled(otherControlComputedAttr);
        }

        private String getOtherValue() throws NodeException {
            // Reads the partner through its computed member, so this yields CUSTOM_CODE when the
            // partner currently reads as Custom.
            IAttribute otherAttr = (IAttribute)getDataNode().getMember(otherControlComputedAttr);
            String otherData = getDataNode().getValue(otherAttr);
            return otherData;
        }

        @Override
        public void setValue(Object element, String value, DataChangeNotifier notifier)
                throws NodeException {

            // If the old value is CUSTOM and the new value is not custom,
            // then we need to remove the pattern value
            if (CUSTOM_CODE.equals(getValue(element)) && !CUSTOM_CODE.equals(value)) {
                // Leaving Custom while the partner is still Custom keeps the pattern and only
                // re-picks its suggestions; otherwise the pattern is disabled and cleared.
                if (isOtherControlEnabled() && CUSTOM_CODE.equals(getOtherValue())) {
                    checkPattern(false);
                }
                else {
                    setPattern(false);
                }
            }

            // Choosing Custom enables the pattern combo and selects its suggestion list.
            if (CUSTOM_CODE.equals(value)) {
                setPattern(true);
            }

            String saveVal = value;

            // Custom is not stored in the style attribute; getValue recovers it from the pattern.
            if (CUSTOM_CODE.equals(saveVal)) {
                saveVal = null;
            }

            // equalsIgnoreCase with a null argument is false, so the Custom case skips this block.
            if (DEFAULT_CODE.equalsIgnoreCase(saveVal)) {
                // We have default.  Save proper default
                if (isOtherControlEnabled() && CUSTOM_CODE.equals(getOtherValue())) {
                    // Storing nothing here would make getValue read this half as Custom, because
                    // the pattern is non-empty. For example, with date Custom and time switched to
                    // Default, timeStyle stores default.
                    saveVal = DEFAULT_EXPLICIT_CODE;
                }
                else {
                    saveVal = null;

                }
            }

            getDataNode().setValue(thisAttr, saveVal, null);
        }

        @Override
        public boolean shouldRecompute( Object parent, Object property, int eventType, IMember del,
                int index ) {
            // Recompute only when the changed member is this field's own style attribute; a null
            // member never triggers it.
            if(( del == null ) || !del.getName().equals(thisAttr.getName())){
                    return false;
                }
            return true;
            }
    }

    /**
     * Returns false when the type hides this half and true for a computed expression. Otherwise it
     * compares either the member's value with CUSTOM_CODE when checkAttr is set, or the combo's
     * visible text with the localized Custom label. The text form sees a choice the user has just
     * made before it is stored; node errors are printed and count as not custom.
     */
    private boolean isCustom(final String attrName, final DCCompositeCombo control, boolean checkAttr) {
        try {
            if (!isEnabled(attrName)) {
                return false;
            }

            IAttribute attr = (IAttribute)getDataNode().getMember(attrName);
            String value = getDataNode().getValue(attr);

            if( ComputedValueUtils.isStringComputed(value) ) {
                return true;
            }

            if (checkAttr) {
                return CUSTOM_CODE.equals(value);
            }
            else {
                String comboText = control.getComboText();
                if (!CUSTOM.equals(comboText)) {
                    return false;
                }
            }
            return true;
        }
        catch (NodeException ne) {
            ne.printStackTrace();
            return false;
        }
    }

    /**
     * Both halves custom gives BOTH_LOOKUP, only date gives DATE_LOOKUP and only time gives
     * TIME_LOOKUP; if neither is custom the current lookup is left unchanged.
     */
    private void checkPattern(boolean checkAttr) {
        boolean dateCustom = isCustom(COMPUTED_DATE, date, checkAttr);
        boolean timeCustom = isCustom(COMPUTED_TIME, time, checkAttr);

        if (dateCustom && timeCustom) {
            pattern.setLookup(BOTH_LOOKUP);
        }
        else if (dateCustom){
            pattern.setLookup(DATE_LOOKUP);
        }
        else if (timeCustom){
            pattern.setLookup(TIME_LOOKUP);
        }
    }

    /**
     * Each field gets its partner's name, so setValue can tell whether the other half still needs
     * the pattern.
     */
    private void initComputedFields(DataNode dn, IAttribute patternAttr) {
        // Create computed field data for each of the fields
        dn.addComputedField(new DTComputedField(COMPUTED_DATE, DATE_STYLE_ATTR, patternAttr, COMPUTED_TIME));
        dn.addComputedField(new DTComputedField(COMPUTED_TIME, TIME_STYLE_ATTR, patternAttr, COMPUTED_DATE));
    }

    @Override
    protected void createGroupBoxContents(Group mainGroup) {
        // The computed fields are registered before any combo is created, because the date and
        // time combos bind to the computed names.
        IAttribute patternAttr = (IAttribute)getDataNode().getMember(PATTERN_ATTR);
        initComputedFields(getDataNode(), patternAttr);

        createLabel(ResourceHandler.getString("DateTimePickerBasicsPanel.Pickertype"), null, getLabelToolTipText("type"));
        GridData gd = createControlGDDefWidth(1);
        DCCompositeCombo type = createComboComputed("type", new StringLookup(CODES, LABELS), gd, false, false);

        dateLabel = createLabel(ResourceHandler.getString("DateTimePickerBasicsPanel.Datestyle"), null, getLabelToolTipText("dateTimePickerDateCmptd"));
        // The date and time combos share the same codes but show samples from date or time formats
        // respectively.
        date = createComboComputed((COMPUTED_DATE), getLookup(new DateFormatHelper()), gd, false, false);

        timeLabel = createLabel(ResourceHandler.getString("DateTimePickerBasicsPanel.Timestyle"), null, getLabelToolTipText("dateTimePickerTimeCmptd"));
        time = createComboComputed((COMPUTED_TIME), getLookup(new TimeFormatHelper()), gd, false, false);

        patternLabel = createLabel(ResourceHandler.getString("DateTimePickerBasicsPanel.Pattern"), null, getLabelToolTipText("pattern"));
        // Starts with no suggestion list; checkPattern fills one in once a half is Custom.
        pattern = createComboComputed(PATTERN_ATTR, null, gd, true, true);

        // Each type change shows or hides the halves and may clear their stored styles.
        type.addValueChangedListener( new ValueChangedListener() {
            
            @Override
            public void valueChanged( ValueChangedEvent event ) {
                String newValue = event.getValue();
                checkType(newValue);
            }
        });

        IAttribute typeAttr = (IAttribute)getDataNode().getMember("type");
        // This local holds the stored pattern text and hides the pattern combo field for the rest
        // of the method; if reading fails it stays null and the pattern is disabled below.
        String pattern = null;
        try {
            pattern = getDataNode().getValue(patternAttr);
            String typeVal = getDataNode().getValue(typeAttr);
            checkType(typeVal);
        }
        catch (NodeException ne) {
            ne.printStackTrace();
        }

        // A stored pattern selects suggestions from the computed values; otherwise the pattern
        // combo is disabled and its attribute cleared.
        if (StringUtil.isNotEmpty(pattern)) {
            checkPattern(true);
        }
        else {
            setPattern(false);
        }
    }

    /**
     * Enabling picks suggestions from the combo texts and keeps any stored pattern; disabling also
     * clears the stored pattern through setAttrEnabled.
     */
    private void setPattern(boolean enable) {
        if (enable) {
            checkPattern(false);
        }
        setAttrEnabled(enable,PATTERN_ATTR);
        setEnabled(pattern,patternLabel,enable);
    }

    /**
     * both or a computed expression enables both halves, time enables only the time half, and any
     * other value, including empty, enables only the date half. For example, type time gives false
     * for COMPUTED_DATE and true for COMPUTED_TIME.
     */
    private boolean isEnabled(String computedAttr) throws NodeException {
        IAttribute typeAttr = (IAttribute)getDataNode().getMember("type");
        String val = getDataNode().getValue(typeAttr);

        if (!("both".equalsIgnoreCase(val)) && !ComputedValueUtils.isStringComputed(val)) {
            if (COMPUTED_TIME.equals(computedAttr)) {
                return ("time".equalsIgnoreCase(val));
            }
            else {
                return (!("time".equalsIgnoreCase(val)));
            }
        }
        else {
            return true;
        }
    }

    /**
     * Applies the same rules as isEnabled to the new type value; a half being hidden has its
     * stored style cleared.
     */
    private void checkType(String newValue) {
        if (("both".equalsIgnoreCase(newValue)) || (ComputedValueUtils.isStringComputed(newValue))) {
            setTime(true);
            setDate(true);
        }
        else if ("time".equalsIgnoreCase(newValue)) {
            setTime(true);
            setDate(false);
        }
        else {
            setDate(true);
            setTime(false);
        }
    }

    /**
     * Hiding the date half keeps the pattern only while the time combo still shows Custom, in
     * which case its suggestions are re-picked.
     */
    private void setDate(boolean enabled) {
        setAttrEnabled(enabled,DATE_STYLE_ATTR);
        setEnabled(date,dateLabel,enabled);
        if (!enabled) {
            if (!isCustom(COMPUTED_TIME,time, false)) {
                setPattern(false);
            }
            else {
                checkPattern(false);
            }
        }
    }

    /**
     * Only disabling acts, setting the attribute to null so a hidden half stores no value;
     * enabling never restores an earlier value.
     */
    private void setAttrEnabled(boolean enabled, String attrName) {
        if (!enabled) {
            IAttribute attr = (IAttribute)getDataNode().getMember(attrName);
            try {
                getDataNode().setValue(attr, null, null);
            }
            catch (NodeException ne) {
                ne.printStackTrace();
            }
        }
    }

    /**
     * Greys out or restores a combo and its label together.
     */
    private void setEnabled(Control comp, Control label, boolean enabled) {
        SWTUtils.setEnabled(comp,enabled);
        SWTUtils.setEnabled(label,enabled);
    }

    /**
     * Counterpart of setDate for the time half, keeping the pattern only while the date combo
     * shows Custom.
     */
    private void setTime(boolean enabled) {
        setAttrEnabled(enabled,TIME_STYLE_ATTR);
        setEnabled(time,timeLabel,enabled);
        if (!enabled) {
            if (!isCustom(COMPUTED_DATE,date, false)) {
                setPattern(false);
            }
            else {
                checkPattern(false);
            }
        }
    }

    /**
     * Lets getLookup build the same five style labels from either the date or the time formats of
     * the default locale.
     */
    abstract class FormatHelper {
        public abstract DateFormat getDateFormat(int style);
    }

    class DateFormatHelper extends FormatHelper {

        @Override
        public DateFormat getDateFormat(int style) {
            return DateFormat.getDateInstance(style);
        }
    }

    class TimeFormatHelper extends FormatHelper {

        @Override
        public DateFormat getDateFormat(int style) {
            return DateFormat.getTimeInstance(style);
        }
    }
}
