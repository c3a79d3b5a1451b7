package com.ibm.xsp.converter;

import com.ibm.commons.util.StringUtil;

import java.util.List;
import java.util.Vector;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Converts between a delimited string and a list of strings.
 * The first character of the delimiter is used as separator, ',' by default.
 */
public class ListConverter implements Converter, StateHolder {

    private boolean    _isTransient;
    private String     _delimiter;
    
    public String getDelimiter() {
        return _delimiter;
    }
    public void setDelimiter(String delimiter) {
        _delimiter = delimiter;
    }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        String values[] = StringUtil.splitString(value,getSeparator());
        // Each split piece becomes one String element, in input order.
        Vector list = new Vector(values.length);
        for(int i=0; i<values.length; i++) {
            list.add(values[i]);
        }
        return list;
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value instanceof List) {
            char separator = getSeparator();
            StringBuilder result = new StringBuilder();
            int count = 0;
            for (Object o : (List)value) {
                // The separator goes before every element but the first, so a null element still
                // takes its slot: [a, null, b] gives "a,,b" and [null, b] gives ",b".
                if (count++ > 0){
                    result.append(separator);
                }
                if (o != null) {
                    result.append(o.toString());
                }
            }
            return result.toString();
        }
        // Anything that is not a List, including null, converts to an empty string.
        return "";
    }
    
    /**
     * Only the first character counts, so a delimiter of ";|" splits on ';' alone.
     */
    private char getSeparator() {
        String delimiter = getDelimiter();
        if (StringUtil.isNotEmpty(delimiter)) {
            return delimiter.charAt(0);
        }
        return ',';
    }

	// State holder
    public boolean isTransient() {
        return _isTransient;
    }
    public void setTransient(boolean b) {
        _isTransient = b;
    }
    /**
     * Expects the one-element array written by saveState.
     */
    public void restoreState(FacesContext context, Object state) {
        Object s[] = (Object[])state;
        _delimiter = (String)s[0];
    }

    public Object saveState(FacesContext context) {
        Object s[] = new Object[1];
        s[0] = _delimiter;
        return s;
    }

}
