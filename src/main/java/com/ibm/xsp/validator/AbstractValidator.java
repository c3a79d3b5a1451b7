/*
 * Base for validators that hold an owning component, a message and a transient flag. Subclasses
 * report failures through addInputInvalidMessage. Only the message goes into saved state, so the
 * component and the transient flag are not restored with the view.
 */
package com.ibm.xsp.validator;

import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;

/**
 * Base of the runtime's validators: the component they belong to and a configurable message.
 */
public abstract class AbstractValidator implements Validator, StateHolder {

    private UIComponent _component;
    private String _message;
    private boolean _transient;

    public UIComponent getComponent() {
        return _component;
    }

    public void setComponent(UIComponent component) {
        this._component = component;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        this._message = message;
    }

    /** Marks the input invalid and queues the message for it. */
    protected void addInputInvalidMessage(FacesContext context, UIComponent component, FacesMessage.Severity severity, String message) {
        // Only editable inputs are marked invalid; other components just get the message.
        if (component instanceof EditableValueHolder) {
            ((EditableValueHolder) component).setValid(false);
        }
        // Summary and detail are the same text, queued under the component's client id.
        context.addMessage(component.getClientId(context), new FacesMessage(severity, message, message));
    }

    public Object saveState(FacesContext context) {
        return _message;
    }

    public void restoreState(FacesContext context, Object state) {
        _message = (String) state;
    }

    public boolean isTransient() {
        return _transient;
    }

    public void setTransient(boolean transientValue) {
        this._transient = transientValue;
    }
}
