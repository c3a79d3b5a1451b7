/*
 * Abstract device controller base that keeps one device address string; callers set it with
 * setDeviceAddress and read it back through getDeviceAddress.
 */
package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceController;

/**
 * 
 * @deprecated
 */
@Deprecated
public abstract class AbstractDeviceController extends AbstractDeviceNotifier implements DeviceController {
	/**
	 * Stays null until setDeviceAddress is called; any string, null included, is stored as given.
	 */
	private String _deviceAddress = null;

	protected AbstractDeviceController() {
		// do nothing
	}

	/**
	 * @see DeviceController#getDeviceAddress()
	 */
	public String getDeviceAddress() {
		return _deviceAddress;
	}

	/**
	 * Sets the device address
	 */
	public void setDeviceAddress(String address) {
		_deviceAddress = address;
	}

}
