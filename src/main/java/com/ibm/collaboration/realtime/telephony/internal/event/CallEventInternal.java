package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;

/**
 * Internal view of a call event that adds an ignore flag; ignore() only ever sets it, nothing here
 * clears it.
 */
public interface CallEventInternal extends CallEvent
{
    public static final String EVENT_PROVIDER_VIDEO_LAYOUT_CHANGE = "providerVideoLayoutChange";

    /**
     * Sets the internal ignore flag of this event.
     */
    public void ignore();

    public boolean isIgnore();
}
