/*
 * Adapts two method bindings into a converter: getAsObject invokes one binding and getAsString the
 * other, each with the value as its only argument. Before the call, a binding that is a
 * MethodBindingEx receives the component being converted and the parameter name "value", so the
 * bound expression can refer to the argument by that name. Any exception from the invocation is
 * rethrown as a ConverterException carrying its localized message. Both bindings are saved and
 * restored together as a two-element array.
 */
package com.ibm.xsp.converter;

import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.util.StateHolderUtil;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.el.MethodBinding;

/**
 * Implementation of a converter class calling 2 method bindings to get as object and as strings
 */
public class ConverterMethodBinding implements Converter, StateHolder {

    private MethodBinding  _getAsObject;
    private MethodBinding  _getAsString;
    private boolean        _isTransient;
    
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        Object result = null;
        try {
            // Component and parameter names are set just before invoke, so the binding evaluates
            // against the component currently being converted.
            if(_getAsObject instanceof MethodBindingEx) {
                ((MethodBindingEx)_getAsObject).setComponent(component);
                ((MethodBindingEx)_getAsObject).setParamNames(s_paramNames);
            }
            result = _getAsObject.invoke(context, new Object[]{value});
        } catch(Exception ex) {
            // A binding that was never set also ends here, since the NullPointerException from
            // invoke is caught like any other exception.
            throw new ConverterException(new FacesMessage(ex.getLocalizedMessage()),ex);
        }
        return result;
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        Object result = null;
        try {
            if(_getAsString instanceof MethodBindingEx) {
                ((MethodBindingEx)_getAsString).setComponent(component);
                ((MethodBindingEx)_getAsString).setParamNames(s_paramNames);
            }
            // The cast sits inside the try, so a binding that returns a non-String yields a
            // ClassCastException wrapped as a ConverterException.
            result = (String)_getAsString.invoke(context, new Object[]{value});
        } catch(Exception ex) {
            throw new ConverterException(new FacesMessage(ex.getLocalizedMessage()),ex);
        }
        return (String)result;
    }
        
    // Properties
    public MethodBinding getGetAsObject() {
        return _getAsObject;
    }
    public void setGetAsObject(MethodBinding getAsObject) {
        this._getAsObject = getAsObject;
    }
    public MethodBinding getGetAsString() {
        return _getAsString;
    }
    public void setGetAsString(MethodBinding getAsString) {
        this._getAsString = getAsString;
    }

    // State holder
    public boolean isTransient() {
        return _isTransient;
    }
    public void setTransient(boolean b) {
        _isTransient = b;
    }
    public void restoreState(FacesContext context, Object state) {
        // Indexes must match saveState: slot 0 holds getAsObject and slot 1 holds getAsString.
        Object s[] = (Object[])state;
        _getAsObject = StateHolderUtil.restoreMethodBinding(context, null, s[0]);
        _getAsString = StateHolderUtil.restoreMethodBinding(context, null, s[1]);
    }

    public Object saveState(FacesContext context) {
        Object s[] = new Object[2];
        s[0] = StateHolderUtil.saveMethodBinding(context, _getAsObject);
        s[1] = StateHolderUtil.saveMethodBinding(context, _getAsString);
        return s;
    }

    
    /**
     * The one name maps to the single argument passed to invoke, so argument index 0 is exposed to
     * the expression as "value".
     */
    final static String[] s_paramNames = {
        "value"
    };
}
