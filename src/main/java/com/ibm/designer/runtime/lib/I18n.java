/*
 * Formats and parses dates and numbers, compares strings and shifts dates between time zones. Each
 * short overload fills in the server's default locale or time zone, or a symbolic pattern, and
 * calls the fullest form. Date patterns pass through symbolic, which maps the bracketed names to
 * the locale's DateFormat styles and returns null for anything else. Number parsing goes through
 * parse, which requires the whole trimmed text to be consumed. Format objects are created per call
 * rather than kept in fields.
 */
package com.ibm.designer.runtime.lib;

import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale-aware helpers of the script library "I18n": formatting and parsing of dates and
 * numbers, comparison and case of strings, time zone conversion. A pattern may be one of the
 * symbolic patterns below, which stand for the style of the locale.
 */
public class I18n {

    /**
     * Symbolic patterns; any other pattern string is taken as a SimpleDateFormat pattern.
     */
    public static final String DATE_FORMAT = "<date>"; //$NON-NLS-1$
    public static final String LONG_DATE_FORMAT = "<long date>"; //$NON-NLS-1$
    public static final String TIME_FORMAT = "<time>"; //$NON-NLS-1$
    public static final String LONG_TIME_FORMAT = "<long time>"; //$NON-NLS-1$
    public static final String DATETIME_FORMAT = "<date and time>"; //$NON-NLS-1$
    public static final String LONG_DATETIME_FORMAT = "<long date and time>"; //$NON-NLS-1$

    /**
     * Timestamp with milliseconds and a numeric zone offset such as +0100, used by toStringXMI and
     * parseDateXMI in the server's default time zone.
     */
    private static final String XMI_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"; //$NON-NLS-1$

    public static Locale getServerLocale() {
        return Locale.getDefault();
    }

    public static TimeZone getServerTimeZone() {
        return TimeZone.getDefault();
    }

    // Strings

    public static int compare(String s1, String s2) {
        return compare(s1, s2, getServerLocale());
    }

    public static int compare(String s1, String s2, Locale locale) {
        // Null counts as the empty string, so compare(null, "") returns 0. The Collator applies
        // the locale's rules, so the order can differ from String.compareTo, e.g. for accented
        // letters.
        return Collator.getInstance(locale).compare(s1 != null ? s1 : "", s2 != null ? s2 : ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String toLowerCase(String s) {
        return toLowerCase(s, getServerLocale());
    }

    public static String toLowerCase(String s, Locale locale) {
        // Null passes through as null; the locale matters for letters such as the Turkish dotted
        // and dotless i.
        return s != null ? s.toLowerCase(locale) : null;
    }

    public static String toUpperCase(String s) {
        return toUpperCase(s, getServerLocale());
    }

    public static String toUpperCase(String s, Locale locale) {
        return s != null ? s.toUpperCase(locale) : null;
    }

    /** A message with {0}... replaced by the parameters. */
    public static String format(String message, Object... params) {
        // Parameters are formatted with the server locale, e.g. a number 1234.5 in {0} shows with
        // that locale's grouping and decimal separators.
        return new MessageFormat(message, getServerLocale()).format(params);
    }

    public static char getDecimalSeparator(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
    }

    public static char getGroupingSeparator(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale).getGroupingSeparator();
    }

    // Date patterns

    public static String getActualPattern(String pattern) {
        return getActualPattern(pattern, getServerLocale());
    }

    /** The date pattern a symbolic pattern stands for in the locale; other patterns as they are. */
    public static String getActualPattern(String pattern, Locale locale) {
        DateFormat f = symbolic(pattern, locale);
        // Only a SimpleDateFormat can report its pattern. A plain pattern such as "dd.MM.yyyy"
        // gets null from symbolic and comes back unchanged, while "<long date>" becomes the
        // locale's long date pattern.
        return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : pattern;
    }

    private static DateFormat symbolic(String pattern, Locale locale) {
        // A null pattern is treated as the short date style.
        if (pattern == null || DATE_FORMAT.equals(pattern)) {
            return DateFormat.getDateInstance(DateFormat.SHORT, locale);
        }
        if (LONG_DATE_FORMAT.equals(pattern)) {
            return DateFormat.getDateInstance(DateFormat.LONG, locale);
        }
        if (TIME_FORMAT.equals(pattern)) {
            return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        }
        if (LONG_TIME_FORMAT.equals(pattern)) {
            return DateFormat.getTimeInstance(DateFormat.LONG, locale);
        }
        if (DATETIME_FORMAT.equals(pattern)) {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
        }
        if (LONG_DATETIME_FORMAT.equals(pattern)) {
            return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
        }
        return null;
    }

    private static DateFormat dateFormat(String pattern, Locale locale, TimeZone tz) {
        DateFormat f = symbolic(pattern, locale);
        if (f == null) {
            // A plain pattern that is not valid SimpleDateFormat syntax throws
            // IllegalArgumentException here.
            f = new SimpleDateFormat(pattern, locale);
        }
        f.setTimeZone(tz != null ? tz : getServerTimeZone());
        // Strict parsing rejects out-of-range fields, e.g. a month of 13 or February 30, instead
        // of rolling them into the next month or year.
        f.setLenient(false);
        return f;
    }

    // Dates

    public static String toString(Date date) {
        return toString(date, DATETIME_FORMAT, null, getServerLocale());
    }

    public static String toString(Date date, String pattern) {
        return toString(date, pattern, null, getServerLocale());
    }

    public static String toString(Date date, Locale locale) {
        return toString(date, DATETIME_FORMAT, null, locale);
    }

    public static String toString(Date date, String pattern, Locale locale) {
        return toString(date, pattern, null, locale);
    }

    /** The date in the pattern and locale, seen in the time zone of that id (the server's when null). */
    public static String toString(Date date, String pattern, String timeZoneId, Locale locale) {
        if (date == null) {
            return null;
        }
        // An id the JDK does not know resolves to GMT through TimeZone.getTimeZone.
        return dateFormat(pattern, locale, timeZoneId != null ? TimeZone.getTimeZone(timeZoneId) : null).format(date);
    }

    public static String toStringXMI(Date date) {
        return date != null ? new SimpleDateFormat(XMI_PATTERN).format(date) : null;
    }

    public static Date parseDate(String s) throws ParseException {
        return parseDate(s, DATETIME_FORMAT, getServerLocale(), null);
    }

    public static Date parseDate(String s, String pattern) throws ParseException {
        return parseDate(s, pattern, getServerLocale(), null);
    }

    public static Date parseDate(String s, Locale locale) throws ParseException {
        return parseDate(s, DATETIME_FORMAT, locale, null);
    }

    public static Date parseDate(String s, String pattern, Locale locale) throws ParseException {
        return parseDate(s, pattern, locale, null);
    }

    public static Date parseDate(String s, String pattern, TimeZone tz) throws ParseException {
        return parseDate(s, pattern, getServerLocale(), tz);
    }

    public static Date parseDate(String s, String pattern, Locale locale, TimeZone tz) throws ParseException {
        // Null or blank text parses to null instead of failing; other text is trimmed first.
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        return dateFormat(pattern, locale, tz).parse(s.trim());
    }

    public static Date parseDateXMI(String s) throws ParseException {
        // Unlike parseDate, the text is not trimmed, and empty text is not turned into null.
        return s != null ? new SimpleDateFormat(XMI_PATTERN).parse(s) : null;
    }

    /** The same wall-clock time moved from one time zone to another. */
    public static Date convertDateTimeZone(Date date, TimeZone from, TimeZone to) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance(from);
        c.setTime(date);
        Calendar r = Calendar.getInstance(to);
        // Clearing resets every field, including ones the set calls below do not cover, so nothing
        // from the current time leaks into the result.
        r.clear();
        // E.g. 10:00 in UTC moved to a zone at UTC+2 gives 10:00 there, an instant two hours
        // earlier.
        r.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        r.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));
        return r.getTime();
    }

    public static Date convertDateToServerTimeZone(Date date, TimeZone from) {
        return convertDateTimeZone(date, from, getServerTimeZone());
    }

    public static Date convertDateFromServerTimeZone(Date date, TimeZone to) {
        return convertDateTimeZone(date, getServerTimeZone(), to);
    }

    // Numbers

    public static String toString(double d) {
        return toString(d, null, null, getServerLocale());
    }

    public static String toString(double d, String pattern) {
        return toString(d, pattern, null, getServerLocale());
    }

    public static String toString(double d, Locale locale) {
        return toString(d, null, null, locale);
    }

    public static String toString(double d, String pattern, Locale locale) {
        return toString(d, pattern, null, locale);
    }

    public static String toString(double d, String pattern, String currencyCode) {
        return toString(d, pattern, currencyCode, getServerLocale());
    }

    /** The number in the pattern (the locale's number style when null), with that currency when given. */
    public static String toString(double d, String pattern, String currencyCode, Locale locale) {
        // A given pattern uses the locale's symbols, e.g. "#,##0.00" formats 1234.5 as 1,234.50 in
        // an English locale and 1.234,50 in a German one. Without a pattern, the locale's general
        // number style applies.
        NumberFormat f = pattern != null ? new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)) : NumberFormat.getNumberInstance(locale);
        if (currencyCode != null) {
            // An unknown currency code throws IllegalArgumentException. The currency only shows
            // where the pattern carries a currency sign.
            f.setCurrency(Currency.getInstance(currencyCode));
        }
        return f.format(d);
    }

    public static double parseFloat(String s) throws ParseException {
        return parseFloat(s, getServerLocale());
    }

    public static double parseFloat(String s, Locale locale) throws ParseException {
        // A partial parse fails: "12abc" throws ParseException instead of giving 12.
        return parse(s, NumberFormat.getNumberInstance(locale)).doubleValue();
    }

    /** Parses with the locale's separator, accepting '.' as the decimal separator too when the locale has another one and no grouping is used. */
    public static double parseFloatWithDecimalSeparatorTolerance(String s, Locale locale) throws ParseException {
        char dec = getDecimalSeparator(locale);
        // E.g. in a French locale, whose grouping separator is a space, "3.5" becomes "3,5" and
        // parses as 3.5. Where '.' is itself the grouping separator, as in German, the text is
        // left unchanged and "1.234" parses as 1234.
        if (s != null && dec != '.' && s.indexOf(dec) < 0 && s.indexOf(getGroupingSeparator(locale)) < 0) {
            s = s.replace('.', dec);
        }
        return parseFloat(s, locale);
    }

    public static long parseInt(String s) throws ParseException {
        return parseInt(s, getServerLocale());
    }

    public static long parseInt(String s, Locale locale) throws ParseException {
        NumberFormat f = NumberFormat.getIntegerInstance(locale);
        // Stops the parse at a decimal separator. With the full-consumption check in parse, "12.5"
        // is rejected rather than cut to 12.
        f.setParseIntegerOnly(true);
        return parse(s, f).longValue();
    }

    private static Number parse(String s, NumberFormat f) throws ParseException {
        if (s == null) {
            // Null is reported as a ParseException at offset 0 rather than a NullPointerException.
            throw new ParseException("null", 0); //$NON-NLS-1$
        }
        String t = s.trim();
        ParsePosition p = new ParsePosition(0);
        Number n = f.parse(t, p);
        // Requiring the parse position to reach the end rejects trailing text, e.g. "12 kg" stops
        // at index 2 and fails.
        if (n == null || p.getIndex() != t.length()) {
            // The offset is where parsing failed when the format reports one, otherwise where it
            // stopped. It refers to the trimmed text, while the message carries the original.
            throw new ParseException(s, p.getErrorIndex() >= 0 ? p.getErrorIndex() : p.getIndex());
        }
        return n;
    }
}
