// Stand-in for the vendor commons' typed access to DOM values: the text of a node, or of the node an
// XPath selects, read and written as string, int, double, boolean or date (ISO 8601 text).
package com.ibm.commons.xml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Node;

public class DOMAccessor {

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String text(Node node, String xpath, NamespaceContext ns) throws XMLException {
        return xpath == null ? node.getTextContent() : DOMUtil.value(node, xpath, ns);
    }

    private static void set(Node node, String xpath, String value, NamespaceContext ns) throws XMLException {
        if (xpath == null) {
            node.setTextContent(value);
        } else {
            DOMUtil.setValue(node, xpath, value, ns);
        }
    }

    private static int toInt(String s) {
        return s == null || s.trim().length() == 0 ? 0 : Integer.parseInt(s.trim());
    }

    private static double toDouble(String s) {
        return s == null || s.trim().length() == 0 ? 0 : Double.parseDouble(s.trim());
    }

    private static Date toDate(String s) throws XMLException {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        try {
            return dateFormat().parse(s.trim());
        } catch (ParseException e) {
            throw new XMLException(e, "Invalid date {0}", s);
        }
    }

    // strings
    public static String getStringValue(Node node) throws XMLException { return text(node, null, null); }
    public static String getStringValue(Node node, String xpath) throws XMLException { return text(node, xpath, null); }
    public static String getStringValue(Node node, String xpath, NamespaceContext ns) throws XMLException { return text(node, xpath, ns); }
    public static String[] getStringValues(Node node, String xpath) throws XMLException { return DOMUtil.values(node, xpath, null); }
    public static String[] getStringValues(Node node, String xpath, NamespaceContext ns) throws XMLException { return DOMUtil.values(node, xpath, ns); }
    public static void setStringValue(Node node, String value) throws XMLException { set(node, null, value, null); }
    public static void setStringValue(Node node, String xpath, String value) throws XMLException { set(node, xpath, value, null); }
    public static void setStringValue(Node node, String xpath, String value, NamespaceContext ns) throws XMLException { set(node, xpath, value, ns); }

    // ints
    public static int getIntValue(Node node) throws XMLException { return toInt(text(node, null, null)); }
    public static int getIntValue(Node node, String xpath) throws XMLException { return toInt(text(node, xpath, null)); }
    public static int getIntValue(Node node, String xpath, NamespaceContext ns) throws XMLException { return toInt(text(node, xpath, ns)); }
    public static int[] getIntValues(Node node, String xpath) throws XMLException { return getIntValues(node, xpath, null); }
    public static int[] getIntValues(Node node, String xpath, NamespaceContext ns) throws XMLException {
        String[] s = DOMUtil.values(node, xpath, ns);
        int[] r = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            r[i] = toInt(s[i]);
        }
        return r;
    }
    public static void setIntValue(Node node, long value) throws XMLException { set(node, null, Long.toString(value), null); }
    public static void setIntValue(Node node, String xpath, long value) throws XMLException { set(node, xpath, Long.toString(value), null); }
    public static void setIntValue(Node node, String xpath, long value, NamespaceContext ns) throws XMLException { set(node, xpath, Long.toString(value), ns); }

    // doubles
    public static double getDoubleValue(Node node) throws XMLException { return toDouble(text(node, null, null)); }
    public static double getDoubleValue(Node node, String xpath) throws XMLException { return toDouble(text(node, xpath, null)); }
    public static double getDoubleValue(Node node, String xpath, NamespaceContext ns) throws XMLException { return toDouble(text(node, xpath, ns)); }
    public static double[] getDoubleValues(Node node, String xpath) throws XMLException { return getDoubleValues(node, xpath, null); }
    public static double[] getDoubleValues(Node node, String xpath, NamespaceContext ns) throws XMLException {
        String[] s = DOMUtil.values(node, xpath, ns);
        double[] r = new double[s.length];
        for (int i = 0; i < s.length; i++) {
            r[i] = toDouble(s[i]);
        }
        return r;
    }
    public static void setDoubleValue(Node node, double value) throws XMLException { set(node, null, Double.toString(value), null); }
    public static void setDoubleValue(Node node, String xpath, double value) throws XMLException { set(node, xpath, Double.toString(value), null); }
    public static void setDoubleValue(Node node, String xpath, double value, NamespaceContext ns) throws XMLException { set(node, xpath, Double.toString(value), ns); }

    // booleans
    public static boolean getBooleanValue(Node node) throws XMLException { return "true".equals(text(node, null, null)); }
    public static boolean getBooleanValue(Node node, String xpath) throws XMLException { return "true".equals(text(node, xpath, null)); }
    public static boolean getBooleanValue(Node node, String xpath, NamespaceContext ns) throws XMLException { return "true".equals(text(node, xpath, ns)); }
    public static boolean[] getBooleanValues(Node node, String xpath) throws XMLException { return getBooleanValues(node, xpath, null); }
    public static boolean[] getBooleanValues(Node node, String xpath, NamespaceContext ns) throws XMLException {
        String[] s = DOMUtil.values(node, xpath, ns);
        boolean[] r = new boolean[s.length];
        for (int i = 0; i < s.length; i++) {
            r[i] = "true".equals(s[i]);
        }
        return r;
    }
    public static void setBooleanValue(Node node, boolean value) throws XMLException { set(node, null, Boolean.toString(value), null); }
    public static void setBooleanValue(Node node, String xpath, boolean value) throws XMLException { set(node, xpath, Boolean.toString(value), null); }
    public static void setBooleanValue(Node node, String xpath, boolean value, NamespaceContext ns) throws XMLException { set(node, xpath, Boolean.toString(value), ns); }

    // dates
    public static Date getDateValue(Node node) throws XMLException { return toDate(text(node, null, null)); }
    public static Date getDateValue(Node node, String xpath) throws XMLException { return toDate(text(node, xpath, null)); }
    public static Date getDateValue(Node node, String xpath, NamespaceContext ns) throws XMLException { return toDate(text(node, xpath, ns)); }
    public static Date[] getDateValues(Node node, String xpath) throws XMLException { return getDateValues(node, xpath, null); }
    public static Date[] getDateValues(Node node, String xpath, NamespaceContext ns) throws XMLException {
        String[] s = DOMUtil.values(node, xpath, ns);
        Date[] r = new Date[s.length];
        for (int i = 0; i < s.length; i++) {
            r[i] = toDate(s[i]);
        }
        return r;
    }
    public static void setDateValue(Node node, Date value) throws XMLException { set(node, null, value != null ? dateFormat().format(value) : "", null); }
    public static void setDateValue(Node node, String xpath, Date value) throws XMLException { set(node, xpath, value != null ? dateFormat().format(value) : "", null); }
    public static void setDateValue(Node node, String xpath, Date value, NamespaceContext ns) throws XMLException { set(node, xpath, value != null ? dateFormat().format(value) : "", ns); }
}
