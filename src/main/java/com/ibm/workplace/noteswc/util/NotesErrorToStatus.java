/*
 * Builds an ERROR Status for a Notes error code, using the class's toString text as the plugin id
 * and the native message text, or a generic unknown-error text when no message is found.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import org.eclipse.core.runtime.Status;

public class NotesErrorToStatus {
	private NotesErrorToStatus() {
	}

	public static Status getStatus(int iErrorCode, Class classType) {
		String errorStr = NotesNativeCalls.getNotesResourceString(iErrorCode,
				NotesErrorToStatus.class);

		Status status = new Status(Status.ERROR, classType.toString(),
				iErrorCode, errorStr != null ? errorStr : NotesWcLogger
						.getResourceString("err.notes.error.unknown"), //$NON-NLS-1$
				null);

		return status;

	}

}
