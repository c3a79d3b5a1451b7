package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.Capability;

/**
 * Internal interface, definition mirrored in {@link Capability}.
 */
public interface CapabilityInternal extends Capability
		{

	/** If set, then video is not started immediately. */
	public static final String CAPABILITY_DELAY_START_VIDEO = "delayStartVideo";

	/** If set, video is enabled for the CTC call type. */
	public static final String CAPABILITY_ENABLE_VIDEO_FOR_CTC_CALL_TYPE = "enableVideoForCTCCallType";

	/** If set, video requires an active call. */
	public static final String CAPABILITY_VIDEO_REQUIRES_ACTIVE_CALL = "videoRequiresActiveCall";

	/** If set, audio/video device control is allowed. */
	public static final String CAPABILITY_AV_DEVICE_CONTROL = "avDeviceControl";
}
