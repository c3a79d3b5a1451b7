/*
 * Checks which message CallParticipantStatus.getDisplayStatus picks for a participant, with paused
 * winning over muted and the busy and ringing states mapped to the declined and connecting
 * messages. The participants are dynamic proxies, so only the few getters the status logic reads
 * need real answers.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The status shown for a call participant: hold and mute before the call state. */
public class CallParticipantStatusTest {

	/**
	 * Builds a Participant whose isPaused, isMuted and getStatus answer from the arguments, with
	 * getStatus returning a proxied ParticipantStatus that gives the state string. Every other
	 * method returns false when its return type is boolean and null otherwise. A null returned for
	 * any other primitive type makes the proxy call throw, so the test fails if the status code
	 * reads such a getter.
	 */
	private static Participant participant(final String state, final boolean paused, final boolean muted) {
		final ParticipantStatus status = (ParticipantStatus) Proxy.newProxyInstance(ParticipantStatus.class.getClassLoader(),
				new Class<?>[] { ParticipantStatus.class }, (p, m, a) -> "getStatus".equals(m.getName()) ? state : null);
		return (Participant) Proxy.newProxyInstance(Participant.class.getClassLoader(), new Class<?>[] { Participant.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "isPaused": return paused;
			case "isMuted": return muted;
			case "getStatus": return status;
			default: return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	@Test
	public void statusFollowsTheParticipant() {
		// A participant that is both paused and muted is shown as on hold, which proves hold is
		// checked before mute.
		assertEquals(Messages.other_user_status_on_hold, CallParticipantStatus.getDisplayStatus(participant("connected", true, true)));
		assertEquals(Messages.other_user_status_on_mute, CallParticipantStatus.getDisplayStatus(participant("connected", false, true)));
		assertEquals(Messages.other_user_status_connected, CallParticipantStatus.getDisplayStatus(participant("connected", false, false)));
		// With neither flag set, the state string decides: STATUS_BUSY shows as declined and
		// STATUS_RINGING as connecting.
		assertEquals(Messages.other_user_status_declined, CallParticipantStatus.getDisplayStatus(participant(ParticipantStatus.STATUS_BUSY, false, false)));
		assertEquals(Messages.other_user_status_connecting, CallParticipantStatus.getDisplayStatus(participant(ParticipantStatus.STATUS_RINGING, false, false)));
	}
}
