/*
 * Joins the public participant status with the internal status contract and adds one setter taking
 * the status with its short and long text.
 */
package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.impl.StatusInternal;

public interface ParticipantStatusInternal extends ParticipantStatus, StatusInternal {

	/**
	 * Set the status.
	 */
	void setStatus (String status, String shortText, String longText);
}
