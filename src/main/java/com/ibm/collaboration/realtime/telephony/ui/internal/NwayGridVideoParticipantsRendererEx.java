/*
 * Shows a conference in the one-to-one video layout, but without naming a single participant under
 * the video; its accessible text lists every remote participant instead.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

/**
 * The participant area of a video conference: the conference's video (the speaker the
 * provider shows) fills the area, the user's own video in a corner.
 */
public class NwayGridVideoParticipantsRendererEx extends OneToOneVideoParticipantsRendererEx {
	public NwayGridVideoParticipantsRendererEx(CallParticipantsViewerEx viewer) {
		super(viewer);
	}

	public boolean isSupported(ParticipantInternal[] participants) {
		// Chosen for any conference call, and also for a plain call of more than two participants,
		// for example three.
		return _viewer.getCallWindow().getHelper().isConferenceCall() || (participants != null && participants.length > 2);
	}

	/** The conference's video shows no single participant's name under it. */
	protected void setParticipant(ParticipantInternal participant) {
	}

	public String getAccessibleText() {
		StringBuilder sb = new StringBuilder();
		for (ParticipantInternal p : _viewer.getCallWindow().getHelper().getParticipants()) {
			if (!p.isLocalUser()) {
				// The separator comes before every name except the first, giving "A, B, C".
				sb.append(sb.length() > 0 ? ", " : "").append(p.getDisplayName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return sb.toString();
	}
}
