/*
 * A single callback through which the native client reports that it has logged out or locked.
 */
package com.ibm.workplace.noteswc.listeners;

/**
 * Told when the native client logs out or locks.
 */
public interface INotesLogoutListener {
	void handleNotesLogout(boolean loggedOut);
}
