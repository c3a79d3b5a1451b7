// Stand-in for the meeting room framework: the room's audio/video call, held by the client's telephony.
package com.ibm.rtc.meetings.telephony.ui;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.rtc.meetings.core.AbstractController;
import com.ibm.rtc.meetings.core.Session;

public class AVController extends AbstractController {
	public static final String CONTROLLER_ID = "com.ibm.rtc.meetings.telephony.ui.participants";
	private String callId;

	public AVController() {
		super(CONTROLLER_ID);
	}

	public static AVController getController(Session session) {
		return (AVController) session.getController(CONTROLLER_ID);
	}

	/** The room's call, null while the room has none. */
	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getCallId() {
		return callId;
	}

	public Call getCall() {
		return callId == null ? null : CallHandler.getCall(callId);
	}

	/** The person with this contact id in the room's call, null when they are not in it. */
	public ParticipantInternal getCallParticipant(String contactId) {
		Call call = getCall();
		try {
			return call == null ? null : (ParticipantInternal) call.getParticipant(contactId);
		} catch (TelephonyServiceException e) {
			return null;
		}
	}
}
