/*
 * Looks up setter methods by property name through reflection.
 */
package com.ibm.xsp.page.translator;

import java.lang.reflect.Method;

/**
 * Finds the methods properties are set through.
 */
public class ReflectUtil {

    /**
     * The first public one-argument setter of the property ("setName" for "name") that takes the
     * type; any type when the type is null. Null when there is none.
     */
    public static Method getFirstSetMethod(Class<?> c, String property, Class<?> type) {
        if (property == null || property.length() == 0) {
            return null;
        }
        // Only the first letter is upper-cased, so "name" gives "setName" and "URL" gives
        // "setURL".
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1); //$NON-NLS-1$
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && (type == null || m.getParameterTypes()[0].isAssignableFrom(type))) {
                return m;
            }
        }
        return null;
    }
}
