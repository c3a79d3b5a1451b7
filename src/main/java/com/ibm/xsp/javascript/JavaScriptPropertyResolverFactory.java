/*
 * Supplies one shared resolver for JavaScript objects, and null for other bases. Every access goes
 * by property name: integer indices become their decimal string, so index 2 and property "2" are
 * the same slot. Reads convert the value to a Java object. Writes wrap the Java value for the
 * object's own script context, and script errors surface as EvaluationException.
 */
package com.ibm.xsp.javascript;

import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.xsp.el.PropertyResolverFactory;

/**
 * Reads and writes the properties of JavaScript objects in expressions: by name, or by index
 * for arrays.
 */
public class JavaScriptPropertyResolverFactory implements PropertyResolverFactory {

    private static final PropertyResolver RESOLVER = new PropertyResolver() {
        private FBSValue get(Object base, String name) {
            try {
                return ((FBSObject) base).get(name);
            } catch (InterpretException e) {
                throw new EvaluationException(e);
            }
        }

        public Object getValue(Object base, Object property) {
            return get(base, String.valueOf(property)).toJavaObject();
        }

        public Object getValue(Object base, int index) {
            return getValue(base, Integer.toString(index));
        }

        public void setValue(Object base, Object property, Object value) {
            FBSObject o = (FBSObject) base;
            String name = String.valueOf(property);
            // This is the same canPut test that isReadOnly negates, so a property reported as
            // read-only fails here, with its name in the exception.
            if (!o.canPut(name)) {
                throw new PropertyNotFoundException(name);
            }
            try {
                o.put(name, FBSUtility.wrap(o.getJSContext(), value));
            } catch (InterpretException e) {
                throw new EvaluationException(e);
            }
        }

        public void setValue(Object base, int index, Object value) {
            setValue(base, Integer.toString(index), value);
        }

        public boolean isReadOnly(Object base, Object property) {
            return !((FBSObject) base).canPut(String.valueOf(property));
        }

        public boolean isReadOnly(Object base, int index) {
            return isReadOnly(base, Integer.toString(index));
        }

        public Class getType(Object base, Object property) {
            Object v = getValue(base, property);
            // The type comes from the current value, so a property holding null reports
            // Object.class.
            return v != null ? v.getClass() : Object.class;
        }

        public Class getType(Object base, int index) {
            return getType(base, Integer.toString(index));
        }
    };

    public PropertyResolver getPropertyResolver(Object base) {
        return base instanceof FBSObject ? RESOLVER : null;
    }
}
