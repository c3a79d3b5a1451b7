/*
 * Turns null or blank input into a null value and gives any other input to the standard converter
 * with surrounding whitespace trimmed, so " 12 " is parsed as "12".
 */
package com.ibm.xsp.convert;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * The number converter of the runtime: an empty text converts to no number.
 */
public class NumberConverter extends javax.faces.convert.NumberConverter {

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return super.getAsObject(context, component, value.trim());
    }
}
