package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;

import java.util.List;

/**
 * Options for starting a call as seen inside the telephony layer. They carry the listener, call
 * manager, endpoint preferences, provider ID, callees and validators that the public CallOptions
 * does not expose. The caller is only readable here, and the callees are set as people but can
 * also be read back as addresses.
 */
public interface CallOptionsInternal extends CallOptions {

	/**
	 * Sets the CallListener that will be added to the call object created as a result of this call.
	 */
	void setCallListener (CallListener callListener);

	/**
	 * Returns the CallListener for the call.
	 */
	CallListener getCallListener ();

	/**
	 * Sets the EndpointDescriptor whose preferences of address type, modality, and modality properties (if any) to use for this call.
	 */
	void setEndpointDescriptor (EndpointDescriptor endpointDescriptor);

	/**
	 * Returns the EndpointDescriptor whose preferences of address type, modality, and modality properties (if any) to use for this call.
	 */
	EndpointDescriptor getEndpointDescriptor ();

	/**
	 * Sets the service provider ID to use for this call.
	 */
	void setServiceProviderId (String providerId);

	/**
	 * Returns the service provider ID to use for this call.
	 */
	String getServiceProviderId ();
	
	/**
	 * Returns the caller as a Person. 
	 */
	Person getCaller();

	/**
	 * Returns the caller as an address.
	 */
	Address getCallerAddress ();

	/**
	 * Sets the callees.
	 */
	void setCallees (Person[] callees);
	
	/**
	 * Gets the people who should be called.
	 */
	Person[] getCallees ();
	
	/**
	 * Returns the addresses representing the callees for this call.
	 */
	Address[] getCalleesAddresses ();
	
	/**
	 * Sets the CallManager that will be associated with the call object created as a result of this call.
	 */
	void setCallManager(CallManager callManager);

	/**
	 * Returns the CallManager that will be associated with the call object created as a result of this call.
	 */
	CallManager getCallManager();
	
	/**
	 * Sets the call validators.
	 */
	void setCallValidators(List<CallValidator> validators);
	
	/**
	 * Returns the call validators.
	 */
	List<CallValidator> getCallValidators();

	/**
	 * Returns the addresses expected for the callees, most-preferred first.
	 */
	Address[] getExpectedAddresses ();
	
	/**
	 * Returns true if this is a call to or from a regular telephone.
	 */
	boolean isTelephoneCall ();

	/**
	 * Returns true if this is a meeting call.
	 */
	boolean isMeeting ();
	
	/**
	 * Sets isTelephoneCall.
	 */
	void setTelephoneCall (boolean isTelephonecall);
	
	/**
	 * Returns the optional CallValidationHandler.
	 */
	CallValidationHandler getCallValidationHandler ();

	/**
	 * Sets the optional CallValidationHandler.
	 */
	void setCallValidationHandler (CallValidationHandler handler);
}
