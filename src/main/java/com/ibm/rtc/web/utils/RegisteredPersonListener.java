/*
 * Mutable holder with public fields and no logic; whoever builds it fills in the window id, the
 * names, the resolved Person array and the listener.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.people.Person;

import java.beans.PropertyChangeListener;

/**
 * The awareness registration of a page window: the names it asked for, the people they resolved
 * to, and the listener put on them.
 */
public class RegisteredPersonListener {
	public String mWindowUid;
	public PropertyChangeListener mListener;
	public Person[] mPersons;
	public String[] mNames;
}
