/*
 * Builds a double-quoted JavaScript string literal. It escapes quotes, backslashes, line breaks,
 * '<' and all other characters below 0x20.
 */
package com.ibm.xsp.util;

/**
 * Writes values as JavaScript source.
 */
public class JSUtil {

    /** Appends the string as a quoted JavaScript string literal. */
    public static void addString(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break; //$NON-NLS-1$
                case '\\': b.append("\\\\"); break; //$NON-NLS-1$
                case '\n': b.append("\\n"); break; //$NON-NLS-1$
                case '\r': b.append("\\r"); break; //$NON-NLS-1$
                // Written as \x3c, so the literal never holds a raw '<', for example inside a
                // script element.
                case '<': b.append("\\x3c"); break; //$NON-NLS-1$
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c)); //$NON-NLS-1$
                    } else {
                        b.append(c);
                    }
            }
        }
        b.append('"');
    }
}
