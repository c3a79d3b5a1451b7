// Stand-in for the common string utilities of the vendor's commons library.
package com.ibm.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtil {

    public static final String EMPTY_STRING = "";
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** null and "" are equal. */
    public static boolean equals(String s1, String s2) {
        return getNonNullString(s1).equals(getNonNullString(s2));
    }

    /** Both null, or equal. */
    public static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return getNonNullString(s1).equalsIgnoreCase(getNonNullString(s2));
    }

    public static int compareTo(String s1, String s2) {
        return getNonNullString(s1).compareTo(getNonNullString(s2));
    }

    public static String getNonNullString(String s) {
        return s != null ? s : EMPTY_STRING;
    }

    public static String toString(Object o) {
        return o != null ? o.toString() : EMPTY_STRING;
    }

    public static String toString(int i) {
        return Integer.toString(i);
    }

    public static String toString(long l) {
        return Long.toString(l);
    }

    public static boolean isTrueValue(String s) {
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes"));
    }

    public static boolean isFalseValue(String s) {
        return s != null && (s.equalsIgnoreCase("false") || s.equals("0") || s.equalsIgnoreCase("no"));
    }

    /** Replaces {0}, {1}... with the parameters; other text is kept as is. */
    public static String format(String fmt, Object... params) {
        if (fmt == null) {
            return EMPTY_STRING;
        }
        StringBuilder b = new StringBuilder(fmt.length() + 32);
        int len = fmt.length();
        for (int i = 0; i < len; i++) {
            char c = fmt.charAt(i);
            if (c == '{') {
                int end = fmt.indexOf('}', i);
                if (end > i + 1) {
                    try {
                        int idx = Integer.parseInt(fmt.substring(i + 1, end));
                        b.append(params != null && idx < params.length ? toString(params[idx]) : EMPTY_STRING);
                        i = end;
                        continue;
                    } catch (NumberFormatException e) {
                        // not a parameter
                    }
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    public static String[] splitString(String s, char sep) {
        return splitString(s, sep, false);
    }

    public static String[] splitString(String s, char sep, boolean trim) {
        if (isEmpty(s)) {
            return EMPTY_STRING_ARRAY;
        }
        List<String> l = new ArrayList<String>();
        int start = 0;
        while (true) {
            int p = s.indexOf(sep, start);
            String part = p < 0 ? s.substring(start) : s.substring(start, p);
            l.add(trim ? part.trim() : part);
            if (p < 0) {
                break;
            }
            start = p + 1;
        }
        return l.toArray(new String[l.size()]);
    }

    public static String[] splitString(String s, String sep) {
        if (isEmpty(s)) {
            return EMPTY_STRING_ARRAY;
        }
        if (sep.length() == 1) {
            return splitString(s, sep.charAt(0));
        }
        List<String> l = new ArrayList<String>();
        int start = 0;
        while (true) {
            int p = s.indexOf(sep, start);
            l.add(p < 0 ? s.substring(start) : s.substring(start, p));
            if (p < 0) {
                break;
            }
            start = p + sep.length();
        }
        return l.toArray(new String[l.size()]);
    }

    public static String[] toStringArray(Collection<?> c) {
        if (c == null) {
            return EMPTY_STRING_ARRAY;
        }
        String[] a = new String[c.size()];
        int i = 0;
        for (Object o : c) {
            a[i++] = toString(o);
        }
        return a;
    }

    /** Drops the '&amp;' marks of menu mnemonics ("&&" stands for one '&'); with removeColon, a trailing ':' too. */
    public static String removeMnemonics(String s, boolean removeColon) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                if (i + 1 < s.length() && s.charAt(i + 1) == '&') {
                    b.append('&');
                    i++;
                }
                continue;
            }
            b.append(c);
        }
        String r = b.toString();
        if (removeColon && r.endsWith(":")) {
            r = r.substring(0, r.length() - 1);
        }
        return r;
    }

    public static String removeMnemonics(String s) {
        return removeMnemonics(s, false);
    }

    /** "someName" or "SOME_NAME" to "Some Name". */
    public static String getProperCaseString(String s) {
        if (isEmpty(s)) {
            return s;
        }
        StringBuilder b = new StringBuilder(s.length() + 8);
        boolean startWord = true;
        char prev = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '_' || c == ' ' || c == '-') {
                if (b.length() > 0 && b.charAt(b.length() - 1) != ' ') {
                    b.append(' ');
                }
                startWord = true;
            } else {
                if (!startWord && Character.isUpperCase(c) && Character.isLowerCase(prev)) {
                    b.append(' ');
                    startWord = true;
                }
                b.append(startWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
                startWord = false;
            }
            prev = c;
        }
        return b.toString().trim();
    }

    /** The first prefix+n, from n on, that is not among the existing values. */
    public static String getNextUniqueValue(String prefix, int n, String[] existing) {
        List<String> taken = existing != null ? java.util.Arrays.asList(existing) : new ArrayList<String>();
        while (taken.contains(prefix + n)) {
            n++;
        }
        return prefix + n;
    }
}
