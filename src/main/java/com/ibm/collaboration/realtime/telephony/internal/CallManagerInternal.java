package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.List;

/**
 * Internal interface, definition mirrored in {@link CallManager}.
 */
public interface CallManagerInternal extends CallManager, CallListener, CapabilityInternal {
	
	/**
	 * Start a call with internal-mode capability.
	 */
	Call startCall(final CallInternal call, final List addresses, final CallOptions callOptions) throws TelephonyServiceException;
	
	/**
	 * Connect an incoming call with call options.
	 */
	Call connectIncomingCall (CallInternal call, CallOptions callOptions) throws TelephonyServiceException;

	/**
	 * Same as acceptIncomingCall but allows internal-mode access.
	 */
	Call acceptIncomingCall(CallInternal call) throws TelephonyServiceException;
	
	/**
	 * Returns the CallServiceProvider associated with this CallManager
	 * without initializing the default CallServiceProvider.
	 */
	public CallServiceProvider getCallServiceProviderNoInit ();

	/**
	 * Get AudioVideoDeviceController for this call manager.
	 */
	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException;
	
	/**
	 * Return all available obsolete endpoints (if any) relative to the
	 * input endpoints
	 */
	List<EndpointDescriptor> getObsoleteEndpoints (List<EndpointDescriptor> endpoints) throws TelephonyServiceException;
	
	/**
	 * Returns all connected calls.
	 */
	public List<Call> getConnectedCalls ();

	/**
	 * Returns the active call, if any.
	 */
	public Call getActiveCall ();
}
