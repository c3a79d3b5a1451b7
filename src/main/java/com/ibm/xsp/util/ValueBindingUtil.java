/*
 * Tells expression strings apart by their opening sigil and extracts their parts. An expression
 * must start with "#{" or "${" and end with '}'.
 */
package com.ibm.xsp.util;

/**
 * Tells the expressions of a page apart: "#{...}" is evaluated when the page runs, "${...}"
 * once, when the page is loaded.
 */
public class ValueBindingUtil {

    private static boolean isExpression(String s, char start) {
        // Only the ends are checked, so "#{a} and #{b}" counts as one expression. "#{}" is the
        // shortest string accepted.
        return s != null && s.length() >= 3 && s.charAt(0) == start && s.charAt(1) == '{' && s.charAt(s.length() - 1) == '}';
    }

    public static boolean isRuntimeExpression(String s) {
        return isExpression(s, '#');
    }

    public static boolean isLoadtimeExpression(String s) {
        return isExpression(s, '$');
    }

    public static boolean isValueBindingExpression(String s) {
        return isRuntimeExpression(s) || isLoadtimeExpression(s);
    }

    /** "${x}" as the runtime expression "#{x}". */
    public static String convertLoadtimeExpression(String s) {
        // Swaps only the first character and does not check that it is '$'.
        return '#' + s.substring(1);
    }

    /** The prefix of a runtime expression in another language ("javascript" of "#{javascript:x}"), else null. */
    public static String getPrefix(String s) {
        if (!isRuntimeExpression(s)) {
            return null;
        }
        int colon = s.indexOf(':');
        // Every char before the first colon must be a Java identifier part. "#{javascript:x}"
        // gives "javascript", while "#{a.b:c}" gives null. With no colon, colon is -1 and the
        // result is null.
        for (int i = 2; i < colon; i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                return null;
            }
        }
        return colon > 2 ? s.substring(2, colon) : null;
    }

    /** The expression inside "#{prefix:...}". */
    public static String getBody(String s, String prefix) {
        // Skips the prefix plus "#{" and ':', and drops the final '}'. For "javascript" (10
        // chars), the body starts at index 13.
        return s.substring(prefix.length() + 3, s.length() - 1);
    }
}
