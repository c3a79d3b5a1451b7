/*
 * Static helpers that pull the three error locators out of a value or method binding. Every helper
 * accepts null and then returns null. The component id and source reference come only from the
 * runtime's ValueBindingEx and MethodBindingEx, so plain JSF bindings yield only the expression
 * text.
 */
package com.ibm.xsp.exception;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.binding.ValueBindingEx;

/**
 * Reads from a binding where an error came from: its expression, the id of its component and
 * the place in the page source it was written.
 */
public class XSPExceptionUtil {

    public static String getErrorText(ValueBinding binding) {
        // Expression text is part of every binding, so this works for any non-null ValueBinding.
        return binding != null ? binding.getExpressionString() : null;
    }

    public static String getErrorText(MethodBinding binding) {
        return binding != null ? binding.getExpressionString() : null;
    }

    private static String id(UIComponent c) {
        // Null when the binding has no component attached.
        return c != null ? c.getId() : null;
    }

    public static String getErrorComponentId(ValueBinding binding) {
        return binding instanceof ValueBindingEx ? id(((ValueBindingEx) binding).getComponent()) : null;
    }

    public static String getErrorComponentId(MethodBinding binding) {
        return binding instanceof MethodBindingEx ? id(((MethodBindingEx) binding).getComponent()) : null;
    }

    public static String getErrorPropertyId(ValueBinding binding) {
        return binding instanceof ValueBindingEx ? ((ValueBindingEx) binding).getSourceReferenceId() : null;
    }

    public static String getErrorPropertyId(MethodBinding binding) {
        return binding instanceof MethodBindingEx ? ((MethodBindingEx) binding).getSourceReferenceId() : null;
    }
}
