/*
 * An abstract base that adds three plain mutable properties to MethodBinding; subclasses still
 * implement invoke and getType. In JavaScriptMethodBinding the component becomes the script's
 * "this", the parameter names are paired by position with invoke's arguments, and the source
 * reference id goes to the script engine.
 */
package com.ibm.xsp.binding;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

/**
 * A method binding of the runtime: it knows its component, the names of its parameters (the
 * script sees the arguments under these names) and where it was written.
 */
public abstract class MethodBindingEx extends MethodBinding {

    private UIComponent _component;
    private String[] _paramNames;
    private String _sourceReferenceId;

    public UIComponent getComponent() {
        return _component;
    }

    public void setComponent(UIComponent component) {
        this._component = component;
    }

    public String[] getParamNames() {
        return _paramNames;
    }

    public void setParamNames(String[] paramNames) {
        this._paramNames = paramNames;
    }

    public String getSourceReferenceId() {
        return _sourceReferenceId;
    }

    public void setSourceReferenceId(String sourceReferenceId) {
        this._sourceReferenceId = sourceReferenceId;
    }
}
