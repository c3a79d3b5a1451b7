package com.ibm.collaboration.realtime.telephony.internal.event;

import java.util.Date;

/**
 * Class representing a call history log.
 */
public class CallHistoryLog
{
    /**
     * Time is kept as epoch milliseconds; type is meant to be one of RINGING, RECEIVED or MISSED,
     * but no check enforces that.
     */
    public CallHistoryLog(String callId, String callerId, long time, int type)
    {
        _callId = callId;
        _callerId = callerId;
        _time = time;
        _type = type;
    }

    /**
     * Identifies the caller id
     * @return caller id
     */
    public String getCallerId()
    {
        return _callerId;
    }

    /**
     * Identifies the call id
     * @return call id
     */
    public String getCallId()
    {
        return _callId;
    }

    /**
     * Identifies call log time
     * @return log time
     */
    public Date getTime()
    {
        // Returns a fresh Date on every call, so callers changing the result cannot alter this
        // log.
        return new Date(_time);
    }

    /**
     *  Identifies the call log type
     * @return log type
     */
    public int getType()
    {
        return _type;
    }

    /**
     * Log type codes returned by getType(); values start at 1, so a zero type matches none of
     * them.
     */
    public static final int RINGING = 1;    // a ringing call.
    public static final int RECEIVED = 2;   // an answered call.
    public static final int MISSED = 3;     // an unanswered call.

    private final String _callId;
    private final String _callerId;
    private final long _time;
    private final int _type;
}
