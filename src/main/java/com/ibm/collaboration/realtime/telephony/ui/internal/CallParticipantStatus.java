/*
 * Static helpers that turn a participant into the name and status text shown in the participant
 * area and table.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

/**
 * The name and status text of a call participant, as the participant area and table show them.
 */
public final class CallParticipantStatus {
	private CallParticipantStatus() {
	}

	/** The participant's name, else its person's (a number called is named by its number). */
	public static String getDisplayName(ParticipantInternal participant) {
		// Never returns null: a missing name falls back to the person's name, and then to an empty
		// string.
		String name = participant.getDisplayName();
		if (name == null && participant.getPerson() != null) {
			name = participant.getPerson().getDisplayName();
		}
		return name == null ? "" : name; //$NON-NLS-1$
	}

	public static String getDisplayStatus(Participant participant) {
		if (participant == null) {
			return null;
		}
		// The checks run in priority order, so a participant who is both on hold and muted shows
		// as on hold, and a muted participant who is talking shows as muted.
		if (participant.isPaused()) {
			return Messages.other_user_status_on_hold;
		}
		if (participant.isMuted() || participant.isAudioMuted()) {
			return Messages.other_user_status_on_mute;
		}
		if (participant.isTalking()) {
			return Messages.other_user_status_is_talking;
		}
		// The raw status string decides the remaining cases; a null status, or any value not
		// matched below, shows as connecting.
		ParticipantStatus status = participant.getStatus();
		String s = status == null ? null : status.getStatus();
		if ("connected".equals(s)) { //$NON-NLS-1$
			return Messages.other_user_status_connected;
		}
		// Busy counts as declined, while removed, no answer and no response all count as
		// disconnected.
		if (ParticipantStatus.STATUS_INVITE_DECLINED.equals(s) || ParticipantStatus.STATUS_BUSY.equals(s)) {
			return Messages.other_user_status_declined;
		}
		if (ParticipantStatus.STATUS_DISCONNECTED.equals(s) || ParticipantStatus.STATUS_REMOVED.equals(s)
				|| ParticipantStatus.STATUS_NO_ANSWER.equals(s) || ParticipantStatus.STATUS_INVITE_NO_RESPONSE.equals(s)) {
			return Messages.other_user_status_disconnected;
		}
		return Messages.other_user_status_connecting;
	}
}
