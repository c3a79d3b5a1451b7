/*
 * Extends the standard date converter so that, unless a zone was set explicitly, each conversion
 * first adopts the time zone in the session data of a FacesContextEx. The explicit-zone flag is
 * saved with the state, so a restored converter behaves the same way.
 */
package com.ibm.xsp.convert;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.context.FacesContextEx;

/**
 * The date converter of the runtime: dates are shown in the time zone of the user's session
 * unless the converter names one.
 */
public class DateTimeConverter extends javax.faces.convert.DateTimeConverter {

    /**
     * True only after setTimeZone on this class runs; the session zone is applied through
     * super.setTimeZone, so it never sets this flag.
     */
    private boolean timeZoneSet;

    public void setTimeZone(java.util.TimeZone timeZone) {
        super.setTimeZone(timeZone);
        timeZoneSet = true;
    }

    /**
     * Does nothing for a plain FacesContext, or when there is no session data or no zone in it.
     */
    private void userTimeZone(FacesContext context) {
        if (!timeZoneSet && context instanceof FacesContextEx && ((FacesContextEx) context).getSessionData() != null
                && ((FacesContextEx) context).getSessionData().getTimeZone() != null) {
            super.setTimeZone(((FacesContextEx) context).getSessionData().getTimeZone());
        }
    }

    public Object saveState(FacesContext context) {
        // Two-element array, base state first and flag second, the layout restoreState reads back.
        return new Object[] { super.saveState(context), Boolean.valueOf(timeZoneSet) };
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        timeZoneSet = ((Boolean) values[1]).booleanValue();
    }

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        userTimeZone(context);
        return super.getAsObject(context, component, value);
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        userTimeZone(context);
        return super.getAsString(context, component, value);
    }
}
