/*
 * An abstract base that adds three plain mutable properties to ValueBinding; subclasses supply
 * getValue, setValue, isReadOnly and getType. In the bindings here, the component is where
 * resolving starts: the start of the id search, or the script's "this". The source reference id is
 * passed to the script engine, and the expected type is only stored.
 */
package com.ibm.xsp.binding;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

/**
 * A value binding of the runtime: it knows its component, the type expected of its value and
 * where it was written.
 */
public abstract class ValueBindingEx extends ValueBinding {

    private UIComponent _component;
    private Class<?> _expectedType;
    private String _sourceReferenceId;

    public UIComponent getComponent() {
        return _component;
    }

    public void setComponent(UIComponent component) {
        this._component = component;
    }

    public Class<?> getExpectedType() {
        return _expectedType;
    }

    public void setExpectedType(Class<?> expectedType) {
        this._expectedType = expectedType;
    }

    public String getSourceReferenceId() {
        return _sourceReferenceId;
    }

    public void setSourceReferenceId(String sourceReferenceId) {
        this._sourceReferenceId = sourceReferenceId;
    }
}
