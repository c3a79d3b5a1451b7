/*
 * Holds the settings for placing a call: a Properties bag, video and telephone flags, callees,
 * listener, manager, validators and endpoint descriptor, and it derives caller and callee
 * addresses from them. The Properties bag is shared state: getCaller reads its communityId,
 * getServiceProviderId falls back to its ServiceProviderId entry, isMeeting reads MeetingRoomId,
 * and setEndpointDescriptor writes addressUri into it. Call order matters: properties should be
 * set first, and the telephone-call flag and service provider id before setCallees, because callee
 * addresses are computed once, when that setter runs. getExpectedAddresses then joins the caller
 * address with those stored callee addresses.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationHandler;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The Call Options implementation class
 * 
 */
public class CallOptionsImpl implements CallOptionsInternal {
    /**
     * getCaller, setCallees and setEndpointDescriptor use this without a null check, so it must be
     * set before any of them (or toString, which calls getCaller) runs.
     */
    private Properties _properties;
    private boolean _isVideoCall;
    private int _maxBitRate = 0;

    private Person[] _callees;

    private CallListener _callListener;
    private String _serviceProviderId;
    /**
     * Filled from the factory when the object is built, so a manager exists even if setCallManager
     * is never called.
     */
    private CallManager _callManager = 
        CallFactory.getInstance().createCallManager();
    private List<CallValidator> _callValidators;
    private EndpointDescriptor _endpointDescriptor;
    private boolean _isTelephoneCall;
    /**
     * Only written by setCallees, in the same order as _callees; it goes stale if the flags it
     * depends on change afterwards.
     */
    private Address[] _calleesAddresses;
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor that is only called internally
     */
    CallOptionsImpl() {
    }

    public Properties getProperties() {
        return _properties;
    }

    public boolean isVideoCall() {
        return _isVideoCall;
    }

    public void setProperties(Properties properties) {
        this._properties = properties;
    }

    public void setVideoCall(boolean isVideoCall) {
        this._isVideoCall = isVideoCall;
    }

    /**
     * Returns the maximum video bit rate.
     * 
     * @return maximum video bit rate
     */
    public int getMaximumVideoBitRate() {
        return _maxBitRate;
    }

    /**
     * Sets the maximum video bit rate.
     * 
     * @param maxBitRate
     *            maximum video bit rate
     */
    public void setMaximumVideoBitRate(int maxBitRate) {
        _maxBitRate = maxBitRate;
    }

    public Person[] getCallees() {
        return _callees;
    }
    
    public Address[] getCalleesAddresses() {
        return _calleesAddresses;
    }

    public Person getCaller() {
        // The caller is looked up as the local person of the community named in the properties,
        // not stored.
        String communityId = _properties.getProperty("communityId");
        Person caller = 
            PeopleUtil.getLocalPerson(communityId);
        return caller;
    }
    
    public Address getCallerAddress() {
        // Without an endpoint descriptor the address is built from the caller alone with a null
        // URI.
        String addressUri = (_endpointDescriptor != null ? 
                _endpointDescriptor.getAddressUri() : null);
        return TelephonyCoreUtil.createAddress(getCaller(), addressUri);
    }

    public CallListener getCallListener() {
        return _callListener;
    }

    /**
     * Returns the service provider id, falling back to the
     * "ServiceProviderId" property when none was set.
     */
    public String getServiceProviderId() {
        // Caches the property value on first use; if the property is absent the field stays null
        // and the lookup repeats next time, and setServiceProviderId(null) re-enables the
        // fallback.
        if (_serviceProviderId == null) {
            Properties props = getProperties();
            if (props != null) {
                _serviceProviderId = props.getProperty("ServiceProviderId");
            }
        }        
        return _serviceProviderId;
    }

    public CallManager getCallManager() {
        return _callManager;
    }

    public List<CallValidator> getCallValidators() {
        return _callValidators;
    }

    public EndpointDescriptor getEndpointDescriptor() {
        return _endpointDescriptor;
    }

    public void setServiceProviderId(String serviceProviderName) {
        _serviceProviderId = serviceProviderName;
    }

    /**
     * Rebuilds the derived address array on every call; callees and each element must be non-null,
     * since both are dereferenced in the loop.
     */
    public void setCallees(Person[] callees) {
        _callees = callees;
        List<Address> addresses = new ArrayList<Address>();
        String communityId = _properties.getProperty("communityId");
        for (Person person : callees) {
            // && binds tighter than ||, so the flag is true when the provider is the conference
            // service and the person is not offline, or when this is not a telephone call; e.g. a
            // telephone call through any other provider yields false.
            Address address = 
                TelephonyCoreUtil.createAddress(person,
                    ("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService"
                            .equals(getServiceProviderId()) && person.getStatus() != Person.STATUS_OFFLINE ||
                            !isTelephoneCall()));
            // External callees get the caller's community id stamped on their address.
            if (person.isExternal()) {
                address.setCommunityId(communityId);
            }
            addresses.add(address);
        }
        
        // The array is sized to the callee count, so addresses line up one-to-one with _callees.
        _calleesAddresses = addresses.toArray(new Address[addresses.size()]);
    }

    public void setCallListener(CallListener callListener) {
        _callListener = callListener;
    }

    public void setCallManager(CallManager callManager) {
        _callManager = callManager;
    }

    public void setCallValidators(List<CallValidator> callValidators) {
        _callValidators = callValidators;
    }

    public void setEndpointDescriptor(EndpointDescriptor endpointDescriptor) {
        this._endpointDescriptor = endpointDescriptor;
        
        // add addressUri to properties
        if (endpointDescriptor != null) {
            // Mirrors the URI into the properties; _properties must be non-null here, and the
            // descriptor's URI must be non-null because Properties rejects null values.
            this._properties.setProperty("addressUri", endpointDescriptor
                    .getAddressUri());
        }
    }
    
    public boolean isTelephoneCall() {
        return _isTelephoneCall;
    }

    public boolean isMeeting() {
        // A MeetingRoomId of "*" counts as no meeting; e.g. "*" gives false, "room1" gives true,
        // and a missing key or null properties gives false.
        return (_properties != null &&
                    _properties.containsKey("MeetingRoomId") &&
                    !_properties.getProperty("MeetingRoomId").equals("*"));
    }

    public void setTelephoneCall(boolean isTelephoneCall) {
        _isTelephoneCall = isTelephoneCall;        
    }

    private CallValidationHandler _callValidationHandler;

    public CallValidationHandler getCallValidationHandler() {
        return _callValidationHandler;
    }

    public void setCallValidationHandler(
            CallValidationHandler callValidationHandler) {
        _callValidationHandler = callValidationHandler;
    }
    
    /**
     * Returns the caller address followed by the callee addresses, or null
     * if either is missing.
     */
    public Address[] getExpectedAddresses() {
        // Needs _properties set, since the caller address goes through getCaller.
        Address callerAddress = getCallerAddress();
        Address[] calleesAddresses = getCalleesAddresses();
        // With two callees the result has length 3: caller at index 0, callees copied to indexes 1
        // and 2.
        if (callerAddress != null && calleesAddresses != null) {
            Address[] allAddresses = new Address[calleesAddresses.length + 1];
            allAddresses[0] = callerAddress;
            System.arraycopy(calleesAddresses, 0, allAddresses, 1, calleesAddresses.length);
            return allAddresses;
        } else {
            return null;
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the raw field, so the ServiceProviderId property fallback does not show here
        // unless getServiceProviderId was called earlier.
        sb.append("[serviceProviderId=").append(_serviceProviderId);
        sb.append(", maxBitRate=").append(_maxBitRate);
        sb.append(", isVideoCall=").append(_isVideoCall);
        sb.append(", isTelephoneCall=").append(_isTelephoneCall);
        sb.append(", isMeeting=").append(isMeeting());
        sb.append(", caller=").append(getCaller());
        sb.append(", callerAddress=").append(getCallerAddress());
        sb.append(", callees= ").append(Arrays.toString(_callees));
        sb.append(", calleesAddresses = ").append(Arrays.toString(_calleesAddresses));
        sb.append(", endpointDescriptor=").append(_endpointDescriptor);
        sb.append(", properties=").append(_properties);
        sb.append("]");
        return sb.toString();
    }
}
