/*
 * Forwards validation to a validator that the application creates from a stored id, creating it on
 * the first validate call and reusing it afterwards. Only the id is serialized; the cached
 * instance is transient, so after deserialization the next validate call creates it again.
 */
package com.ibm.xsp.validator;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

// Delegates the validation to a "real" validator, looked up by its id.
// The "real" validator is cached once created.

public final class ValidatorImpl implements Validator, Serializable {

    private static final long serialVersionUID = -6783556213320153610L;

    // Id of the real validator
    private String                _validatorId;
    // Cached real validator
    private transient Validator   _validator;

    /////////////////////////////////////////////////////////////////////////////
    //
    // Validator methods
    //
    /////////////////////////////////////////////////////////////////////////////

    public ValidatorImpl() {
    }

    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        Validator validator = getValidator(context);
        // If the application returns null, validation is skipped, and creation is retried on the
        // next call because the cache stays null.
        if(validator!=null) {
            validator.validate(context, component, value);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    // API
    //
    /////////////////////////////////////////////////////////////////////////////
    
    public String getValidatorId() {
        return _validatorId;
    }
    
    /**
     * Setting a new id does not clear an already cached validator, so it takes effect only before
     * the first validate call or after deserialization.
     */
    public void setValidatorId(String validatorId) {
        this._validatorId = validatorId;
    }

    private Validator getValidator(FacesContext context) {
        if(_validator==null) {
            _validator = context.getApplication().createValidator(_validatorId);
        }
        return _validator;
    }
}
