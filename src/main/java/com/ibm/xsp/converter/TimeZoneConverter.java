/*
 * Converts between a TimeZone and its ID: text is resolved with TimeZone.getTimeZone, and a zone
 * is turned back into text with getID.
 */
package com.ibm.xsp.converter;

import java.util.TimeZone;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * TimeZoneString to string converter
 */
public class TimeZoneConverter implements Converter {

    /**
     * An unknown ID resolves to GMT rather than failing.
     */
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Use the TimeZone static member for this
        return TimeZone.getTimeZone(value);
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return ((TimeZone)value).getID();
    }

}
