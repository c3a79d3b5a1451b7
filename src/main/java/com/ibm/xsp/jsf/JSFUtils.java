/*
 * Sets a component's id straight into the id field of UIComponentBase by reflection, skipping the
 * checks setId makes, and falls back to setId when that cannot be done. The field is looked up
 * once, in the constructor of the shared instance.
 */
package com.ibm.xsp.jsf;

import java.lang.reflect.Field;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;

/**
 * What the runtime needs of a component beyond the JSF API: setting an id without the checks
 * setId makes (pages give generated ids that need no checking).
 */
public class JSFUtils {

    public static final JSFUtils instance = new JSFUtils();

    private final Field _id;

    protected JSFUtils() {
        Field f;
        try {
            f = UIComponentBase.class.getDeclaredField("id"); //$NON-NLS-1$
            f.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // If the field is not found, null here makes every call use setId.
            f = null;
        }
        _id = f;
    }

    public void setIdUnchecked(UIComponent component, String id) {
        if (_id != null && component instanceof UIComponentBase) {
            try {
                _id.set(component, id);
                return;
            } catch (IllegalAccessException e) {
                // set it the checked way below
            }
        }
        component.setId(id);
    }
}
