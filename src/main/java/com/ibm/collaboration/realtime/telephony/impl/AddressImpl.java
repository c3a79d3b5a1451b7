package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

/**
 * Mutable address value; all fields start null or false and are filled in through the setters.
 */
public class AddressImpl implements Address
{
    private static final long serialVersionUID = 1L;

    // Local member variables
    private String _communityId = null;
    private String _deviceId = null;
    private String _ipAddress = null;
    private boolean _isDevice = false;
    private boolean _isOffline = false;
    private boolean _isAddressUriTransformed = false;
    private String _participantId = null;
    private String _participantName = null;
    private String _uri = null;
    
    /**
     * Creates a new instance of AddressImpl.
     */
    public AddressImpl() {
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public String getAddressUri() {
        return _uri;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public String getCommunityId() {
        return _communityId;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public String getDeviceId() {
        return _deviceId;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public String getIpAddress() {
        return _ipAddress;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public String getParticipantId() {
        return _participantId;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public String getParticipantName() {
        return _participantName;
    }
    
    @Override
	public String getProtocol()
    {
        // Returns null when the URI is null, has no colon, or starts with one.
        String protocol = null;
        
        // The protocol is the lower-cased part of the URI before the first colon
        if (_uri != null) {
            int colonIdx = _uri.indexOf(':');
            // A colon at index 0 would give an empty protocol, so it yields null. For example
            // "SIP:user@host" gives "sip".
            if (colonIdx > 0) {
                protocol = _uri.substring(0, colonIdx).toLowerCase();
            }
        }
        
        return protocol;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public boolean isDevice() {
        return _isDevice;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public boolean isOffline() {
        return _isOffline;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
	public boolean isPerson() {
        // Without both IDs the person lookup cannot run, so the address is not treated as a
        // person.
        if ((_participantId == null) || (_communityId == null)) {
            return false;
        }
        // A lookup that finds nobody still counts as a person unless the ID is an external-number
        // contact ID.
        PersonInternal person = PeopleUtil.findPerson(_participantId, _communityId);
        if (person != null && (person.isTelephoneNumber() || person.isExternal())) {
            return false;
        }
        else if (TelephonyCoreUtil.isExternalNumberContactId(_participantId)) {
            return false;
        }
        return true;
    }

    /**
     * Indicates that this Address was transformed into a system-unique format
     * for internal processing by the responsible Telephony Service Provider.
     *
     * @return <code>true</code> when this Address was previously transformed
     * into an internal system-unique format; <code>false</code> otherwise.
     */
    @Override
	public boolean isAddressUriTransformed()
    {
        return _isAddressUriTransformed;
    }

    /**
     * Sets a universal address URI for telephony over collaboration.
     */
    @Override
	public void setAddressUri(String uri) {
        // Ensure that the address URI is valid
        if ((uri != null) && (uri.indexOf(':') < 1)) {
            // Throws an unchecked exception, so the stored URI is left unchanged on failure.
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_address_uri));
        }
        
        _uri = uri;
    }
    
    public void setCommunityId(String communityId) {
        _communityId = communityId;
    }

    /**
     * Sets the device ID of this address.
     */
    public void setDeviceId(String deviceId) {
        _deviceId = deviceId;
    }
    
    /**
     * Sets the IP address of this address.
     */
    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress;
    }
    
    /**
     * Indicates that this address is associated with a physical device (true) or
     * is associated with a first-class deployment (false).
     *
     * @param isDevice <code>true</code> if this address is associated with a
     * physical device; <code>false</code> if the address is associated with
     * a first-class deployment.
     */
    public void setIsDevice(boolean isDevice) {
        _isDevice = isDevice;
    }

    /**
     * Indicates that the address is offline (unavailable).
     *
     * @param isOffline <code>true</code> if the address is offline (unavailable);
     * <code>false</code> otherwise.
     */
    public void setIsOffline(boolean isOffline) {
        _isOffline = isOffline;
    }
    
    /**
     * Indicates that this Address was transformed into a system-unique format
     * for internal processing by the responsible Telephony Service Provider.
     *
     * @param isAddressUriTransformed <code>true</code> when this Address was
     * transformed into an internal system-unique format; <code>false</code> otherwise.
     */
    public void setIsAddressUriTransformed(boolean isAddressUriTransformed)
    {
        _isAddressUriTransformed = isAddressUriTransformed;
    }

    public void setParticipantId(String participantId) {
        _participantId = participantId;
    }
    
    public void setParticipantName (String participantName) {
        _participantName = participantName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The transformed flag is left out of this output.
        StringBuffer sb = new StringBuffer();
        
        sb.append("[communityId=").append(_communityId);
        sb.append(" deviceId=").append(_deviceId);
        sb.append(" ipAddress=").append(_ipAddress);
        sb.append(" isDevice=").append(_isDevice);
        sb.append(" isOffline=").append(_isOffline);
        sb.append(" participantId=").append(_participantId);
        sb.append(" participantName=").append(_participantName);
        sb.append(" uri=").append(_uri);
        sb.append("]");
        
        return sb.toString();
    }
}
