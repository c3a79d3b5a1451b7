/*
 * Wraps a converter looked up by id. On first use, each conversion call asks the application for
 * the converter registered under converterId, caches it and forwards the call to it. When no
 * converter is returned, strings pass through unchanged and objects become text through toString.
 * Only the id goes into saved state, so a freshly restored instance looks up its delegate again.
 */
package com.ibm.xsp.converter;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

@SuppressWarnings("deprecation")
public class ConverterImpl implements Converter, StateHolder {

    private String    _converterId;

    /**
     * Cached delegate, filled by getConverter and never part of saved state.
     */
    private Converter _converter;

    private boolean   _transient;

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        Converter impl = getConverter(context);
        if (impl != null) {
            return impl.getAsObject(context, component, value);
        }
        return value;
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        Converter impl = getConverter(context);
        if (impl != null) {
            return impl.getAsString(context, component, value);
        }
        return value.toString();
    }
    
    // Property converterId
    public String getConverterId() {
        return _converterId;
    }
    public void setConverterId(String converterId) {
        _converterId = converterId;
    }
    
    /**
     * Resolves lazily: the application is asked only while the cache is null. A lookup that yields
     * null is therefore retried on every later call.
     */
    private Converter getConverter(FacesContext context) {
        if (_converter == null) {
            _converter = context.getApplication().createConverter(_converterId);
        }
        return _converter;
    }

    // StateHolder Implementation
    public boolean isTransient() {
        return _transient;
    }
    public void setTransient(boolean b) {
        _transient = b;
    }
    public void restoreState(FacesContext context, Object state) {
        _converterId = (String)state;
    }
    public Object saveState(FacesContext context) {
        return _converterId;
    }
}
