// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.api.util;

import java.util.Calendar;

/**
 * Date and time values of document items: a calendar may hold only a date or only a time.
 */
public class NotesDocumentUtil {
	public static boolean hasDate(Calendar c) {
		return c.isSet(Calendar.YEAR);
	}

	public static boolean hasTime(Calendar c) {
		return c.isSet(Calendar.HOUR_OF_DAY);
	}

	/** @param month 1-based */
	public static Calendar getCalendarDate(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, date);
		return c;
	}

	public static Calendar getCalendarTime(int hour, int minute, int second, int tenths) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, tenths * 10);
		return c;
	}
}
