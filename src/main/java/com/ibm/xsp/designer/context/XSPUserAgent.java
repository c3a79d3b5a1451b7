/*
 * Splits a User-Agent string into name/version entries with one regex and answers browser
 * questions from them. Lookups match an entry's name exactly, or as its last word, ignoring case.
 * getBrowser tests browsers in a fixed order, and the range checks compare leading-number forms of
 * the chosen version.
 */
package com.ibm.xsp.designer.context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser of a request, read from its User-Agent header: entries "name/version".
 */
public class XSPUserAgent {

    /**
     * A name starts with a letter and may hold word characters, spaces and dots, followed by '/'
     * or a space and a version starting with a digit: "Chrome/120.0 Safari/537.36" gives {Chrome,
     * 120.0} and {Safari, 537.36}.
     */
    private static final Pattern ENTRY = Pattern.compile("([A-Za-z][\\w .]*?)[/ ]([0-9][\\w.]*)"); //$NON-NLS-1$

    private final String userAgent;
    private final List<String[]> entries = new ArrayList<String[]>();

    public XSPUserAgent(String userAgent) {
        // A null header is kept as "", which yields no entries.
        this.userAgent = userAgent != null ? userAgent : ""; //$NON-NLS-1$
        Matcher m = ENTRY.matcher(this.userAgent);
        while (m.find()) {
            entries.add(new String[] {m.group(1).trim(), m.group(2)});
        }
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean hasEntry(String name) {
        return getVersion(name) != null;
    }

    /** The version given for the entry of that name, or null. */
    public String getVersion(String name) {
        for (String[] e : entries) {
            // The suffix test lets "Safari" match an entry named "Mobile Safari"; the first
            // matching entry wins.
            if (e[0].equalsIgnoreCase(name) || e[0].toLowerCase().endsWith(" " + name.toLowerCase())) { //$NON-NLS-1$
                return e[1];
            }
        }
        return null;
    }

    public double getVersionNumber(String name) {
        return toNumber(getVersion(name));
    }

    /** The version of the entry at that index, or null. */
    public String parseVersion(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index)[1] : null;
    }

    private static double toNumber(String version) {
        if (version == null) {
            return 0;
        }
        // Takes the leading number with at most one decimal part: "537.36.1" gives 537.36 and
        // "12a" gives 12, while null or no leading digit gives 0.
        Matcher m = Pattern.compile("^\\d+(\\.\\d+)?").matcher(version); //$NON-NLS-1$
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    public boolean isChrome() {
        return hasEntry("Chrome") && !hasEntry("Edge") && !hasEntry("OPR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public boolean isFirefox() {
        return hasEntry("Firefox"); //$NON-NLS-1$
    }

    public boolean isIE() {
        return userAgent.contains("MSIE") || userAgent.contains("Trident/"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean isOpera() {
        return hasEntry("Opera") || hasEntry("OPR"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean isSafari() {
        return hasEntry("Safari") && !hasEntry("Chrome") && !isOpera(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getBrowser() {
        // Order settles overlaps: IE, Opera, Chrome, Firefox, then Safari, so a header with both
        // Chrome and Safari entries reports Chrome.
        return isIE() ? "MSIE" : isOpera() ? "Opera" : isChrome() ? "Chrome" : isFirefox() ? "Firefox" : isSafari() ? "Safari" : "Unknown"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    public String getBrowserVersion() {
        if (isIE()) {
            Matcher m = Pattern.compile("MSIE ([0-9.]+)|rv:([0-9.]+)").matcher(userAgent); //$NON-NLS-1$
            // "MSIE 10.0" yields 10.0 from group 1, and a header with "rv:11.0" instead yields
            // 11.0 from group 2.
            return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
        }
        String b = getBrowser();
        // Safari prefers a "Version" entry when one exists, and Opera uses "OPR" when there is no
        // "Opera" entry. Other browsers read the entry of their own name, so "Unknown" gives null
        // unless an entry has that name.
        return "Opera".equals(b) && getVersion("Opera") == null ? getVersion("OPR") : "Safari".equals(b) && getVersion("Version") != null ? getVersion("Version") : getVersion(b); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }

    public double getBrowserVersionNumber() {
        return toNumber(getBrowserVersion());
    }

    private boolean between(boolean browser, double min, double max) {
        double v = getBrowserVersionNumber();
        // min is inclusive and a max of 0 or less means no upper bound: Chrome 120.0 passes
        // isChrome(100, 0) but fails isChrome(100, 110).
        return browser && v >= min && (max <= 0 || v <= max);
    }

    public boolean isChrome(double min, double max) {
        return between(isChrome(), min, max);
    }

    public boolean isFirefox(double min, double max) {
        return between(isFirefox(), min, max);
    }

    public boolean isIE(double min, double max) {
        return between(isIE(), min, max);
    }

    public boolean isOpera(double min, double max) {
        return between(isOpera(), min, max);
    }

    public boolean isSafari(double min, double max) {
        return between(isSafari(), min, max);
    }
}
