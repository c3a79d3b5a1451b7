/*
 * Maps a Java class to a small type number by looking it up in a table whose row index is the
 * number. isPrimitive checks whether a number falls in the primitive-or-String range.
 */
package com.ibm.xsp.registry.types;

/**
 * Numbers of the simple property types of the registry. 1 to 9 are the primitive types and
 * String (9); 30 is a complex type; 0 any other class.
 */
public class FacesSimpleTypes {

    public static final int TYPE_OBJECT = 0;
    public static final int TYPE_STRING = 9;
    public static final int TYPE_COMPLEX = 30;

    /**
     * Row 0 is empty, so the lookup starts at 1. For example, Integer.class and int.class are both
     * found in row 6 and give 6.
     */
    private static final Class<?>[][] PRIMITIVES = {
        {}, {boolean.class, Boolean.class}, {byte.class, Byte.class}, {char.class, Character.class},
        {double.class, Double.class}, {float.class, Float.class}, {int.class, Integer.class},
        {long.class, Long.class}, {short.class, Short.class}, {String.class},
    };

    public static int getType(Class<?> javaClass) {
        for (int i = 1; i < PRIMITIVES.length; i++) {
            for (Class<?> c : PRIMITIVES[i]) {
                if (c == javaClass) {
                    return i;
                }
            }
        }
        // Any unlisted class gives 0, so getType never returns TYPE_COMPLEX.
        return TYPE_OBJECT;
    }

    public static boolean isPrimitive(int type) {
        return type >= 1 && type <= TYPE_STRING;
    }
}
