/*
 * Abstract phone controller that joins AbstractDeviceController's stored address with
 * PhoneDeviceController and adds no behavior of its own.
 */
package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;

@Deprecated
public abstract class AbstractPhoneDeviceController extends AbstractDeviceController implements PhoneDeviceController {

	/**
	 * Constructor
	 */
	protected AbstractPhoneDeviceController() {
		// do nothing
	}
}
