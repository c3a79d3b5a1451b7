/*
 * Immutable event carrying a numeric reason code and reason text, with the originating object kept
 * as the EventObject source.
 */
package com.ibm.collaboration.realtime.telephony.sti.event;

import java.util.EventObject;

/**
 * An error the telephony-integration service reports for a request: a reason code and the
 * reason text (for some codes, the address the request was about).
 */
public class ServiceErrorEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final int reasonCode;
	private final String reason;

	public ServiceErrorEvent(Object source, int reasonCode, String reason) {
		super(source);
		this.reasonCode = reasonCode;
		this.reason = reason;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public String getReason() {
		return reason;
	}
}
