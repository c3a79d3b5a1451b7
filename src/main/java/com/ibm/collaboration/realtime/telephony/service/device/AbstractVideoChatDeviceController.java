package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;

/**
 * This class provides basic functionality for a virtual video chat device.
 * Extend this class when integrating a video chat service with the Telephony API.
 * 
 * @deprecated
 */
@Deprecated
public abstract class AbstractVideoChatDeviceController extends AbstractVoiceChatDeviceController implements VideoChatDeviceController {

	/**
	 * Constructor
	 */
	protected AbstractVideoChatDeviceController() {
		// do nothing
	}
	
}
