/*
 * Runs validation by invoking a method binding with the faces context, the component and the
 * value, and turns the result into an error message on the component. validate primes the binding
 * with the component and argument names when it supports them, invokes it, and maps the return
 * value to a FacesMessage. getInvalidMessage supplies the text for a false result. The inherited
 * validator state and the binding are saved as a pair and restored in the same order.
 */
package com.ibm.xsp.validator;

import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.StateHolderUtil;

import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.validator.ValidatorException;

/**
 * Validator delegating to a method binding
 */
public class ValidatorMethodBinding extends AbstractValidator implements StateHolder {
    
    private MethodBinding   _validate;
    private boolean         _transientFlag;
    
    // Validate arguments
    public static final String[] PARAM_NAMES = new String[]{"context","component","value"}; 
    public static final Class[] PARAM_TYPES = new Class[]{FacesContext.class,UIComponent.class,Object.class};
    

    public ValidatorMethodBinding() {
    }

    
    // Validator implementation

    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        // The component and names are set before every invocation. An expression on this validator
        // therefore sees the component currently being validated and can refer to its arguments as
        // context, component and value.
        try {
            // Init the MethodBinding
            if(_validate instanceof MethodBindingEx) {
                ((MethodBindingEx)_validate).setComponent(component);
                ((MethodBindingEx)_validate).setParamNames(PARAM_NAMES);
            }
            // Invoke the method
            Object ret = _validate.invoke(context, new Object[]{context,component,value});
            // The message to add to the context
            FacesMessage msg = null;
            // Marshal to the output type that we want
            if(ret!=null) {
                // A null or true result means valid; a false result or a message adds the message under the
                // component's client id and marks the input invalid.
                if(ret instanceof FacesMessage) {
                    msg = (FacesMessage)ret;
                } else if(ret instanceof Boolean) {
                    // Boolean.TRUE leaves msg null, so nothing is reported.
                    if(!((Boolean)ret).booleanValue()) {
                        String m = getInvalidMessage();
                        msg = new FacesMessage(m);
                    }
                } else {
                    // Any other result becomes message text; for example, a method returning "Too
                    // short" yields a message with that text.
                    msg = new FacesMessage(ret.toString());
                }
                if(msg!=null) {
                    // A component that does not hold an editable value still gets the message, but
                    // no valid flag is changed.
                    if(component instanceof EditableValueHolder) {
                        ((EditableValueHolder)component).setValid(false);
                    }
                    context.addMessage(component.getClientId(context),msg);
                }
            }
        } catch ( Exception e) {
            // Every exception raised while priming or invoking, including a ValidatorException
            // thrown by the method itself, is rewrapped with the exception's localized message as
            // the summary.
            FacesMessage msg = new FacesMessage(e.getLocalizedMessage());
            throw new ValidatorException(msg,e);
        }
    }
    
    // Invalid message
    public String getInvalidMessage() {
        String m = getMessage();
        if(m==null) {
            m = ResourceHandler.getString("ValidatorMethodBinding.Invalidvalue");
        }
        return m;
    }


    // Getter / Setters
    public MethodBinding getValidate() {
        return _validate;
    }
    public void setValidate(MethodBinding validate) {
        this._validate = validate;
    }

    ////////////////////////////////////////////////////////////////////
    // StateHolder
    ////////////////////////////////////////////////////////////////////
    
    public Object saveState(FacesContext context) {
        // Index 0 holds the superclass state and index 1 the binding; restoreState reads them back
        // in that order.
        return new Object[]{
            super.saveState(context),
            StateHolderUtil.saveMethodBinding(context,_validate)
        };
    }
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[])state;
        super.restoreState(context,values[0]);
        _validate = StateHolderUtil.restoreMethodBinding(context,null,values[1]);
    }
    public boolean isTransient() {
        // The flag starts false and is not part of the saved state.
        return _transientFlag;
    }
    public void setTransient(boolean transientValue) {
        _transientFlag = transientValue;
    }
}
