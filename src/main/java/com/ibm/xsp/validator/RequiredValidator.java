/*
 * Checks that a value is present, and reports an error on the component when the value is null or
 * an empty string. validate first uses the component type to decide whether to check at all, then
 * calls isEmpty, which subclasses can override. It reports getInvalidMessage, which falls back to
 * a resource bundle text when no message is configured.
 */
package com.ibm.xsp.validator;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

public class RequiredValidator extends AbstractValidator implements FacesRequiredValidator {

    /**
     * UIInput components skip the check entirely. Other EditableValueHolder components are checked
     * only when marked required, and any other component is always checked.
     */
    public void validate(FacesContext context, UIComponent comp, Object value) throws ValidatorException {
        // Return right away when there is nothing to check here
        // - UIInput behavior
        // - EditableValueHolder attribute
        if(comp instanceof UIInput) {
            return;
        }
        if(comp instanceof EditableValueHolder) {
            if(!((EditableValueHolder)comp).isRequired()) {
                return;
            }
        }

        // Add an error message if the value is empty
        if(isEmpty(value)) {
            addInputInvalidMessage(context, comp, FacesMessage.SEVERITY_ERROR, getInvalidMessage());
        }
    }

    @Override
    public void setComponent(UIComponent component) {
        super.setComponent(component);
    }
    public String getInvalidMessage() {
        String m = getMessage();
        // A configured message wins; the resource lookup happens only when none is set.
        if(m==null) {
            m = ResourceHandler.getString("ValidationMessage.value_is_required");
        }
        return m;
    }

    /**
     * Returns the configured message unchanged, so it is null when none is set, unlike
     * getInvalidMessage.
     */
    public String getRequiredMessage() {
        return getMessage();
    }

    protected boolean isEmpty(Object value) {
        // Default implementation
        if(value==null) {
            return true;
        }
        if(value instanceof String) {
            if(StringUtil.isEmpty((String)value)) {
                return true;
            }
        }
        // Any non-string value counts as present, so an empty list or the number zero passes.
        return false;
    }
}
