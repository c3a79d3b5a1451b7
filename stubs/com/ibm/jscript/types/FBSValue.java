// Stand-in for the script engine's value type; the engine's work is handed on to Nashorn (see JSExpression).
package com.ibm.jscript.types;

import com.ibm.jscript.InterpretException;

public abstract class FBSValue {

    /** The value as Java sees it: a String, Number, Boolean, the wrapped object, or null. */
    public abstract Object toJavaObject();

    /** The value converted for a Java parameter of the given type (null: no preference). */
    public Object toJavaObject(Class<?> type) throws InterpretException {
        return toJavaObject();
    }

    public String stringValue() {
        Object o = toJavaObject();
        return o != null ? o.toString() : "null";
    }

    public double doubleValue() {
        Object o = toJavaObject();
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Boolean) {
            return ((Boolean) o) ? 1 : 0;
        }
        try {
            return o != null ? Double.parseDouble(o.toString().trim()) : 0;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public int intValue() {
        return (int) doubleValue();
    }

    public long longValue() {
        return (long) doubleValue();
    }

    public short shortValue() {
        return (short) doubleValue();
    }

    public boolean booleanValue() {
        Object o = toJavaObject();
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            return d != 0 && !Double.isNaN(d);
        }
        if (o instanceof String) {
            return ((String) o).length() > 0;
        }
        return o != null;
    }

    public boolean isString() {
        return toJavaObject() instanceof String;
    }

    public boolean isNumber() {
        return toJavaObject() instanceof Number;
    }

    public boolean isBoolean() {
        return toJavaObject() instanceof Boolean;
    }

    public boolean isObject() {
        return false;
    }
}
