// Stand-in for the script engine's primitive values (string, number, boolean).
package com.ibm.jscript.types;

public final class FBSPrimitive extends FBSValue {

    private final Object value;

    FBSPrimitive(Object value) {
        this.value = value;
    }

    public Object toJavaObject() {
        return value;
    }

    public Object toJavaObject(Class<?> type) {
        if (type == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return stringValue();
        }
        if (type == int.class || type == Integer.class) {
            return intValue();
        }
        if (type == long.class || type == Long.class) {
            return longValue();
        }
        if (type == double.class || type == Double.class) {
            return doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return (float) doubleValue();
        }
        if (type == short.class || type == Short.class) {
            return shortValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return booleanValue();
        }
        if (type == char.class || type == Character.class) {
            String s = stringValue();
            return s.length() > 0 ? s.charAt(0) : '\0';
        }
        return value;
    }

    public String stringValue() {
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return Long.toString(((Double) value).longValue());
        }
        return value.toString();
    }
}
