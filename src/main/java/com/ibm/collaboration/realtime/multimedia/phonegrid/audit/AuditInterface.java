/*
 * One call per finished call, passing its parties, their communities, type, status, reason, start
 * and end times, and media statistics as plain values.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.audit;

/**
 * Receives the report of each finished call.
 */
public interface AuditInterface {
	void sendCallReport(String callId, String callerId, String calleeId, String callerCommunity,
			String calleeCommunity, int callType, int callStatus, int reason, long startTime, long endTime,
			int quality, int codec, int packetsSent, int packetsLost, int jitter);
}
