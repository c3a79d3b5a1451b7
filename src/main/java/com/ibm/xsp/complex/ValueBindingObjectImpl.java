/*
 * Abstract base for objects that keep named value bindings, belong to a UIComponent, and save both
 * as JSF state. Bindings live in a map that is created lazily. On save the component is stored as
 * its restore id. On restore it is looked up again from that id before the bindings are rebuilt
 * against it.
 */
package com.ibm.xsp.complex;

import com.ibm.xsp.binding.ComponentBindingObject;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.StateHolderUtil;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

// Base implementation class to implement a value binding object.
// It maintains a set of ValueBindings with get/setValueBinding() API.

public abstract class ValueBindingObjectImpl implements ValueBindingObject, ComponentBindingObject, StateHolder {

    /**
     * Null until the first setValueBinding call, so until then getValueBinding returns null for
     * every name.
     */
    private Map<String,ValueBinding> _valueBindings;
    private boolean _transientFlag;
    private UIComponent _component;

    protected ValueBindingObjectImpl() {
    }

    protected FacesContext getFacesContext() {
        return FacesContext.getCurrentInstance();
    }

    public ValueBinding getValueBinding(String name) {
        if(_valueBindings==null) {
            return null;
        }
        return _valueBindings.get(name);
    }
    public void setValueBinding(String name, ValueBinding binding) {
        if(_valueBindings==null) {
            _valueBindings = new HashMap<String,ValueBinding>(5,2f);
        }
        // Setting a name that already exists replaces its binding. A null binding is stored as a
        // value, so getValueBinding then returns null for that name.
        _valueBindings.put(name,binding);
    }

    // ==================================================================
    // Component Binding Object implementation
    // ==================================================================

    public void setComponent(UIComponent c) {
        _component = c;
    }
    public UIComponent getComponent() {
        return _component;
    }

    // ==================================================================
    // State Holder implementation
    // ==================================================================
    
    public boolean isTransient() {
        return _transientFlag;
    }
    public void setTransient(boolean transientFlag) {
        _transientFlag = transientFlag;
    }
    public Object saveState(FacesContext context) {
        // restoreState relies on this slot order: slot 0 holds the component restore id and slot 1
        // the saved bindings.
        Object values[] = new Object[2]; 
            values[0] = FacesUtil.getRestoreId(context,_component);
            values[1] = StateHolderUtil.saveValueBindings(context,_valueBindings);
        return values;
    }    
    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[])state; 
            _component = FacesUtil.findRestoreComponent(context,(String)values[0]);
            _valueBindings = StateHolderUtil.restoreValueBindings(context,_component,values[1]);
    }
}
