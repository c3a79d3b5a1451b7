/*
 * Supplies one shared, stateless resolver for JSON objects and arrays, and null for any other
 * base. Objects are used as maps keyed by the property's string form. Anything else is used as a
 * list indexed by the property parsed as an int. Every property counts as writable, and types come
 * from the stored value.
 */
package com.ibm.xsp.javascript;

import java.util.List;
import java.util.Map;

import javax.faces.el.PropertyResolver;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xsp.el.PropertyResolverFactory;

/**
 * Reads and writes JSON objects (by member name) and arrays (by index) in expressions; a
 * missing member reads as null.
 */
public class JSONPropertyResolverFactory implements PropertyResolverFactory {

    private static final PropertyResolver RESOLVER = new PropertyResolver() {
        @SuppressWarnings("unchecked")
        public Object getValue(Object base, Object property) {
            // Property 1 and "1" read the same member; on an array, a property that isn't an
            // integer throws NumberFormatException.
            return base instanceof JSONObject ? ((Map<Object, Object>) base).get(String.valueOf(property)) : getValue(base, Integer.parseInt(String.valueOf(property)));
        }

        public Object getValue(Object base, int index) {
            List<?> l = (List<?>) base;
            // An index outside 0..size-1 reads as null instead of throwing.
            return index >= 0 && index < l.size() ? l.get(index) : null;
        }

        @SuppressWarnings("unchecked")
        public void setValue(Object base, Object property, Object value) {
            if (base instanceof JSONObject) {
                ((Map<Object, Object>) base).put(String.valueOf(property), value);
            } else {
                setValue(base, Integer.parseInt(String.valueOf(property)), value);
            }
        }

        @SuppressWarnings("unchecked")
        public void setValue(Object base, int index, Object value) {
            List<Object> l = (List<Object>) base;
            // Pads with nulls up to the index: on a 2-element array, setting index 4 appends three
            // nulls and then replaces the last one with the value.
            while (l.size() <= index) {
                l.add(null);
            }
            l.set(index, value);
        }

        public boolean isReadOnly(Object base, Object property) {
            return false;
        }

        public boolean isReadOnly(Object base, int index) {
            return false;
        }

        public Class getType(Object base, Object property) {
            Object v = getValue(base, property);
            // A missing member or a null value reports Object.class.
            return v != null ? v.getClass() : Object.class;
        }

        public Class getType(Object base, int index) {
            Object v = getValue(base, index);
            return v != null ? v.getClass() : Object.class;
        }
    };

    public PropertyResolver getPropertyResolver(Object base) {
        return base instanceof JSONObject || base instanceof JSONArray ? RESOLVER : null;
    }
}
