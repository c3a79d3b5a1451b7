/*
 * Satisfies the audit interface with a call-report method that ignores every argument and does
 * nothing.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.audit;

public class AuditDummyImpl implements AuditInterface {

    @Override
    public void sendCallReport(String callId, String callerId, String calleeId, String callerCommunity,
            String calleeCommunity, int callType, int callStatus, int reason, long startTime, long endTime,
            int quality, int codec, int packetsSent, int packetsLost, int jitter) {
    }

   
}
