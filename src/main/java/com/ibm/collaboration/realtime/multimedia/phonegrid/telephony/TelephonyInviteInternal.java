/*
 * Adds mutable engine-side state to a TelephonyInvite: a status code that starts as
 * INVITE_PENDING, the dialled number and the answering party's version string, each a plain field
 * without checks.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.telephony;

/**
 * A telephony invitation as the engine keeps it: its state, the number it reached and the
 * version of the party that answered.
 */
public class TelephonyInviteInternal extends TelephonyInvite {

	private int status = INVITE_PENDING;

	private String phoneNumber;

	private String version;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
