/*
 * An attribute whose value is either a literal string or a "value" binding. The literal takes
 * precedence, and the binding's result is turned into a string. saveState and restoreState keep
 * the name and literal in a three-slot array after the superclass state.
 */
package com.ibm.xsp.complex;

import javax.faces.el.ValueBinding;

/**
 * An extra attribute of a component: a name and a value, which may be computed.
 */
public class Attr extends ValueBindingObjectImpl {

    private String _name;
    private String _value;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getValue() {
        // A literal value, once set, hides any binding stored under "value".
        if (_value != null) {
            return _value;
        }
        ValueBinding vb = getValueBinding("value"); //$NON-NLS-1$
        Object v = vb != null ? vb.getValue(getFacesContext()) : null;
        // With neither a literal nor a binding, or when the binding evaluates to null, the result
        // is null.
        return v != null ? v.toString() : null;
    }

    public void setValue(String value) {
        this._value = value;
    }

    public Object saveState(javax.faces.context.FacesContext context) {
        // Slot 0 is the superclass state, slot 1 the name and slot 2 the literal; restoreState
        // reads the same slots.
        return new Object[] {super.saveState(context), _name, _value};
    }

    public void restoreState(javax.faces.context.FacesContext context, Object state) {
        Object[] v = (Object[]) state;
        super.restoreState(context, v[0]);
        _name = (String) v[1];
        _value = (String) v[2];
    }
}
