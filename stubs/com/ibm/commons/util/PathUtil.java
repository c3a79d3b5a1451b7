// Stand-in for the vendor commons' path helpers.
package com.ibm.commons.util;

public class PathUtil {

    /** Joins two path parts with exactly one separator between them. */
    public static String concatPath(String p1, String p2, char sep) {
        if (StringUtil.isEmpty(p1)) {
            return p2;
        }
        if (StringUtil.isEmpty(p2)) {
            return p1;
        }
        boolean e1 = p1.charAt(p1.length() - 1) == sep;
        boolean s2 = p2.charAt(0) == sep;
        if (e1 && s2) {
            return p1 + p2.substring(1);
        }
        if (e1 || s2) {
            return p1 + p2;
        }
        return p1 + sep + p2;
    }
}
