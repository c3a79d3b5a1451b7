/*
 * Escapes strings as Java string literals.
 */
package com.ibm.xsp.page.translator;

/**
 * Writes values as Java source.
 */
public class JavaUtil {

    /** The string as a Java string literal, quoted and escaped; "null" for null. */
    public static String toJavaString(String s) {
        if (s == null) {
            return "null"; //$NON-NLS-1$
        }
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // Each quote and backslash gets a backslash, so a"b becomes "a\"b".
                case '"': b.append("\\\""); break; //$NON-NLS-1$
                case '\\': b.append("\\\\"); break; //$NON-NLS-1$
                case '\n': b.append("\\n"); break; //$NON-NLS-1$
                case '\r': b.append("\\r"); break; //$NON-NLS-1$
                case '\t': b.append("\\t"); break; //$NON-NLS-1$
                default:
                    if (c < 0x20 || c > 0x7e) {
                        b.append(String.format("\\u%04x", (int) c)); //$NON-NLS-1$
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }
}
