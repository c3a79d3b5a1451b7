/*
 * Carries one string to a window callback in a public field.
 */
package com.ibm.rtc.web.utils;

/**
 * The parameter handed to a page's window callback.
 */
public class GenericParms {
	public String mStr;
}
