// Stand-in for the platform's regional settings (com.ibm.rcp.g11n).
package com.ibm.rcp.g11n;

import com.ibm.icu.util.GlobalizationPreferences;

/**
 * The regional settings of the platform: the locale, date and time formats of ICU's preferences,
 * plus the calendar settings the client's applications use.
 */
public class PlatformGlobalizationPreferences extends GlobalizationPreferences {
	private static final PlatformGlobalizationPreferences INSTANCE = new PlatformGlobalizationPreferences();

	private String[] amPmStrings;
	private boolean is24HourClock;
	private int popUpCalendarFirstDayOfWeek, calendarViewFirstDayOfWeek, calendarViewFirstWorkDayOfWeek;
	private int datePickerStartDay, datePickerDirection;
	private int additionalTimeZoneMainCal, additionalTimeZoneSideCal;
	private int weekNumberPref, firstDayInYear, minNoOfDaysInFirstWeek;

	public static GlobalizationPreferences getInstance() {
		return INSTANCE;
	}

	public String[] getAmPmStrings() { return amPmStrings; }
	public void setAmPmStrings(String[] s) { amPmStrings = s; }
	public boolean is24HourClock() { return is24HourClock; }
	public void setIs24HourClock(boolean b) { is24HourClock = b; }
	public int getPopUpCalendarFirstDayOfWeek() { return popUpCalendarFirstDayOfWeek; }
	public void setPopUpCalendarFirstDayOfWeek(int d) { popUpCalendarFirstDayOfWeek = d; }
	public int getCalendarViewFirstDayOfWeek() { return calendarViewFirstDayOfWeek; }
	public void setCalendarViewFirstDayOfWeek(int d) { calendarViewFirstDayOfWeek = d; }
	public int getCalendarViewFirstWorkDayOfWeek() { return calendarViewFirstWorkDayOfWeek; }
	public void setCalendarViewFirstWorkDayOfWeek(int d) { calendarViewFirstWorkDayOfWeek = d; }
	public int getDatePickerStartDay() { return datePickerStartDay; }
	public void setDatePickerStartDay(int d) { datePickerStartDay = d; }
	public int getDatePickerDirection() { return datePickerDirection; }
	public void setDatePickerDirection(int d) { datePickerDirection = d; }
	public int getAdditionalTimeZoneMainCal() { return additionalTimeZoneMainCal; }
	public void setAdditionalTimeZoneMainCal(int z) { additionalTimeZoneMainCal = z; }
	public int getAdditionalTimeZoneSideCal() { return additionalTimeZoneSideCal; }
	public void setAdditionalTimeZoneSideCal(int z) { additionalTimeZoneSideCal = z; }
	public int getWeekNumberPref() { return weekNumberPref; }
	public void setWeekNumberPref(int p) { weekNumberPref = p; }
	public int getFirstDayInYear() { return firstDayInYear; }
	public void setFirstDayInYear(int d) { firstDayInYear = d; }
	public int getMinNoOfDaysInFirstWeek() { return minNoOfDaysInFirstWeek; }
	public void setMinNoOfDaysInFirstWeek(int d) { minNoOfDaysInFirstWeek = d; }
}
