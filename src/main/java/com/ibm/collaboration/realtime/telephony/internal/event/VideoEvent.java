/*
 * Describes a call event that carries video layouts, which can be replaced as a whole collection
 * or looked up one at a time by video stream ID.
 */
package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.packetswitch.util.protocol.VideoLayout;

import java.util.Collection;

public interface VideoEvent extends CallEvent
{
    @SuppressWarnings("javadoc")
    public Collection<VideoLayout> getVideoLayouts();

    @SuppressWarnings("javadoc")
    public VideoLayout getVideoLayout(String videoStreamId);

    public void setVideoLayouts(Collection<VideoLayout> videoLayouts);
}
