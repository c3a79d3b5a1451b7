/*
 * Used by compiled pages to turn expression text into value and method bindings, to evaluate
 * bindings against a component, and to set values on components or on other objects by property.
 * Most calls take the component the expression belongs to, and some take a source id.
 */
package com.ibm.xsp.page.compiled;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

/**
 * What a compiled page uses to turn its expressions and values into component properties.
 */
public interface PageExpressionEvaluator {

    String evaluateAsString(UIComponent component, String binding, String controlName, Class expectedType);

    ValueBinding createValueBinding(UIComponent component, String binding, String sourceId, Class type);

    MethodBinding createMethodBinding(UIComponent component, String binding, String[] paramNames, Class<?>[] paramTypes, String sourceId);

    Object getBindingValue(UIComponent component, String binding, Class targetClass, String sourceId, Class expectedType);

    Object getBindingValue(UIComponent component, String binding, String sourceId, Class expectedType);

    String getValueAsString(Object value, String param);

    void setValue(UIComponent component, String key, Object value, boolean removeIfNull, boolean ignoreNull);

    void setValue(Object target, String property, Object value, Class type);
}
