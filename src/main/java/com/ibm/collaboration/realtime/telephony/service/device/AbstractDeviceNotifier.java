/*
 * Subclass of the device-package notifier that adds only a protected no-argument constructor.
 */
package com.ibm.collaboration.realtime.telephony.service.device;

public class AbstractDeviceNotifier extends com.ibm.collaboration.realtime.telephony.device.AbstractDeviceNotifier {
	protected AbstractDeviceNotifier() {
		// do nothing
	}

}
