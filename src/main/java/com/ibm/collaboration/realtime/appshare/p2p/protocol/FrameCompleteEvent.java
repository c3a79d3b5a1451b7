/*
 * An event with no content: on the wire it is only the type and timestamp ints that HostEvent
 * writes, eight bytes in all.
 */
package com.ibm.collaboration.realtime.appshare.p2p.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * All regions of a pass were sent: the viewer may show the frame.
 */
public class FrameCompleteEvent extends HostEvent {
	public FrameCompleteEvent() {
		super(FRAME_COMPLETE_EVENT);
	}

	protected void writeContent(DataOutputStream output) {
	}

	protected void readContent(DataInputStream input) {
	}
}
