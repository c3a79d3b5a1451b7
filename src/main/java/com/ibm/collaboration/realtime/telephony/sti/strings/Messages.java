/*
 * Holds the display texts for the call-routing rule editor: weekday names in short and long form,
 * date and time field labels, range separators, format patterns and validation messages. NLS fills
 * each public static field from the messages properties key of the same name when the class loads.
 */
package com.ibm.collaboration.realtime.telephony.sti.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the unified telephony (call routing) bundle, loaded by NLS from the messages bundle.
 */
public final class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.sti.strings.messages"; //$NON-NLS-1$

    /**
     * Short and long day names come in pairs, such as Mon and Monday; the field names are the
     * properties keys, so they stay exactly as written.
     */
    public static String Fri;
    public static String Friday;
    public static String Mon;
    public static String Monday;
    public static String Sat;
    public static String Saturday;
    public static String Sun;
    public static String Sunday;
    public static String Thu;
    public static String Thursday;
    public static String Tue;
    public static String Tuesday;
    public static String Wed;
    public static String Wednesday;
    public static String a_person;
    public static String adjust_settings_title;
    public static String all_time;
    public static String anyone;
    public static String anytime;
    public static String auto_delelte_rule;
    public static String by_date;
    public static String date_format;
    public static String date_group;
    public static String day_of_week;
    public static String dup_device_in_rule;
    public static String end_date;
    public static String end_hour;
    public static String end_mintue;
    public static String incorrect_date_format;
    public static String incorrect_date_ordering;
    public static String incorrect_days;
    public static String incorrect_time_ordering;
    public static String person_rule_label;
    public static String person_rule_tip;
    public static String separator_range;
    public static String separator_time;
    public static String start_date;
    public static String start_hour;
    public static String start_minute;
    public static String time_format;
    public static String time_frame_label;
    public static String time_group;
    public static String time_range2;
    public static String time_range_for_dates;
    public static String time_range_for_weekdays;
    public static String timeframe;
    public static String timezone_note;

    static
    {
        // NLS assigns the texts by reflection on the field names when the class first loads; a
        // field whose key is absent gets NLS's missing-message text rather than null.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
