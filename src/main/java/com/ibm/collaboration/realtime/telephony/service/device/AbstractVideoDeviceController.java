package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.device.VideoDeviceController;

/**
 * @deprecated
 */
@Deprecated
public abstract class AbstractVideoDeviceController extends AbstractDeviceController implements VideoDeviceController {

	/**
	 * Constructor
	 */
	protected AbstractVideoDeviceController() {
		// do nothing
	}

}
