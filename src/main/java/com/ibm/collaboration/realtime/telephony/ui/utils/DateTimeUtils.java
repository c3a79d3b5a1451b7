/*
 * Builds the time-of-day formatter selected by the chat window's time-format preference.
 */
package com.ibm.collaboration.realtime.telephony.ui.utils;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowPreferences;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

public class DateTimeUtils {
    public static DateFormat getTimeFormatFromPrefs() {
        DateFormat format = null;

        // Values below 24 choose a 12-hour display. A locale pattern with no "a" am/pm marker is
        // replaced, for example "HH:mm:ss" becomes "h:mm:ss a", with the marker placed first for
        // Japanese.
        if (ImChatPlugin.getDefault().getPrefAsInt(ChatWindowPreferences.PREF_TIME_FORMAT) < 24) {
            //Pick a format based on the user's locale.
            format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            if (format instanceof SimpleDateFormat) {
                final String pattern = ((SimpleDateFormat) format).toPattern();
                if (pattern.indexOf("a") == -1) {
                    //there is no "am/pm"
                    final ULocale loc = format.getLocale(ULocale.ACTUAL_LOCALE);
                    if (loc.getLanguage().equals("ja")) {
                        format = new SimpleDateFormat("a h:mm:ss");
                    } else {
                        format = new SimpleDateFormat("h:mm:ss a");
                    }
                }
            }
        } else {
            //use 24 hour format
            format = new SimpleDateFormat("HH:mm:ss");
        }
        return format;
    }
}
