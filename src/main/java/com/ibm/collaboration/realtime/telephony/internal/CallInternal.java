package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.CallStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Internal interface, definition mirrored in {@link Call}.
 */
public interface CallInternal extends Call, CallListener, CapabilityInternal {

	/**
	 * Returns the time the call was created.
	 */
	public long getTimestamp ();

	/**
	 * Returns the time the call was last updated.
	 */
	public long getLastTimestamp ();

	/**
	 * Broadcasts the capabilities supported by this call.
	 */
	public void broadcastSupportedCapabilities () throws TelephonyServiceException;

	/**
	 * Get AudioVideoDeviceController for this call.
	 */
	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException;

	/**
	 * Returns the community id for the call.
	 */
	public String getCommunityId();

	/**
	 * Returns the call ID.
	 */
	public CallId getCallId ();

	/**
	 * Returns the call service provider.
	 */
	public CallServiceProvider getCallServiceProvider();

	/**
	 * Returns the set of all capabilities supported by the provider.
	 */
	public Set<String> getSupportedCapabilities() throws TelephonyServiceException;

	/**
	 * Returns true if this is an encrypted call.
	 */
	public boolean isEncrypted ();

	/**
	 * Sets the call options used to create this call, if any.
	 */
	public void setCallOptions (CallOptions callOptions);

	/**
	 * Sets the raw addresses as they existed when this call was created.
	 */
	public void setInitialAddresses (List addresses);

	/**
	 * Sets the call initiator.
	 */
	public void setInitiator(ParticipantInternal initiator);

	/**
	 * Set whether this is an audio call.
	 */
	public void setIsAudioCall (boolean isAudioCall);
	
	/**
	 * Set whether this is a call to or from a regular telephone.
	 */
	public void setIsTelephoneCall (boolean isTelephoneCall);

	/**
	 * Sets the participants of this call.
	 */
	public void setParticipants (List<ParticipantInternal> participants) throws TelephonyServiceException;

	/**
	 * Sets the properties.
	 */
	public void setProperties (Properties properties);
	
	/**
	 * Set the ID of the call.
	 */
	public void setCallId (CallId callId) throws TelephonyServiceException;

	/**
	 * Set whether this call state is paused.
	 */
	public void setIsPaused (boolean isPaused);

	/**
	 * Set whether this call is ready.
	 */
	public void setIsReady (boolean isReady);
	
	/**
	 * Sets the call status.
	 */
	public void setStatus (CallStatusInternal status);

	/**
	 * Returns the service provider for this call.
	 */
	public ServiceProvider getServiceProvider();

	/**
	 * Return the real CallServiceProvider that this Call is using.
	 * This is useful when the non-proxy (real) call service provider is needed.
	 */
	public CallServiceProvider getRealCallServiceProvider();
}
