package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;

/**
 * @deprecated
 */
@Deprecated
public abstract class AbstractVoiceChatDeviceController extends AbstractDeviceController implements VoiceChatDeviceController {
	
	/**
	 * Constructor
	 */
	protected AbstractVoiceChatDeviceController() {
		// do nothing  
	}
	
	/**
	 * This API is to play an alert sound to the device.
	 * 
	 * @throws UnsupportedCapabilityException : this API is not supported for this Device Controller.
	 */
	public void playIncomingRing() throws TelephonyServiceException {
		// Default behaviour: ringing is reported as unsupported through a checked service
		// exception. Subclasses whose device can play an alert override this. Callers should
		// expect the exception rather than silence.
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}
	
	/**
	 * This API is to stop the playing of an alert sound to the device.
	 * 
	 * @throws UnsupportedCapabilityException : this API is not supported for this Device Controller.
	 */
	public void stopIncomingRing() throws TelephonyServiceException {
		// Also unsupported by default. If a subclass overrides playIncomingRing, it should
		// override this method too, or a started ring cannot be stopped through this API.
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}
}
