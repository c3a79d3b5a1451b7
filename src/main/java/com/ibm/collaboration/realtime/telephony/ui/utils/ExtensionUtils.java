/*
 * Holds a participant-display hook that always reports that no extension took over, so callers
 * always use their own display of the participant.
 */
package com.ibm.collaboration.realtime.telephony.ui.utils;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

/**
 * Hooks of the telephony UI's extensions on call participants.
 */
public final class ExtensionUtils {
	private ExtensionUtils() {
	}

	/**
	 * Whether an extension took over the participant's display information; none of the
	 * bundle's extension points names participants, so the call window follows the name of the
	 * participant's person itself.
	 */
	public static boolean updateParticipantDisplayInformation(ParticipantInternal participant) {
		return false;
	}
}
