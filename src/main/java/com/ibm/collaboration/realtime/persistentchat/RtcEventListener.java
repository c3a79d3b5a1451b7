package com.ibm.collaboration.realtime.persistentchat;

/**
 * Realtime chat event listener
 */
public interface RtcEventListener {

    /**
     * Notify that rtc state has changed
     */
    public void notifyRtcEvent(String eventType);
}
