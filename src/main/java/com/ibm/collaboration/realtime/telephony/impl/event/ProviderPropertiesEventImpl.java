/*
 * Carries a provider's property set and its supported capability names as an event. The
 * package-private constructor rejects either argument when null or empty, then reads the provider
 * and community ids from the properties under the keys "ServiceProviderId" and "communityId" and
 * rejects each when missing or blank. Only after those checks does it store both collections and
 * tag the event type "providerProperties". The protected constructor takes the two ids directly
 * and leaves properties and capabilities null until a subclass fills them through the protected
 * setters.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation of the provider properties event.
 * 
 */
public class ProviderPropertiesEventImpl extends CallEventImpl implements
		ProviderPropertiesEvent{
	private static final long serialVersionUID = 1L;
	 
	/**
	 * Logger named after the package, used here only for FINE messages when an id is missing from
	 * the properties.
	 */
	private static final Logger _logger = 
		Logger.getLogger(ProviderPropertiesEventImpl.class.getPackage().getName());
	
	private Set<String> _capabilities = null;
	private final String _communityId;
	private Properties _properties = null;
	
	private final String _providerId;

    /* The constructor for the provider properties.
     * @param properties
     *      The properties.
     * @param capabilities
     *      The capabilities.
     */
    ProviderPropertiesEventImpl(
        Properties properties,
        Set<String> capabilities)
    {
        // The null and empty checks come first so that the getProperty calls below never run on a
        // null Properties object.
        if(properties == null || properties.isEmpty())
            ExceptionThrower.throwRuntimeException(
                new InvalidParameterException(Errors.invalid_parameter));
        
        if(capabilities == null || capabilities.isEmpty())
            ExceptionThrower.throwRuntimeException(
                    new InvalidParameterException(Errors.invalid_parameter));
        
        _providerId = properties.getProperty("ServiceProviderId");
        // trim makes a whitespace-only value count as absent: "  " has length 2 but trims to 0, so
        // it is rejected just like null.
        if (_providerId == null || _providerId.trim().length() == 0){
        	if (_logger.isLoggable(Level.FINE))
    			_logger.fine("Provider properties do not contain provider ID");
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
        }
        _communityId = properties.getProperty("communityId");
        if (_communityId == null || _communityId.trim().length() == 0){
        	if (_logger.isLoggable(Level.FINE))
    			_logger.fine("Provider properties do not contain community ID");
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
        }
        
        this._properties = properties;
        this._capabilities = capabilities;
        // The type tag is set last, after every check above has run on the supplied properties.
        super.setEventType("providerProperties");
    }
    
    /**
     * Only null is checked here, so an empty or blank id passes; this constructor does not set the
     * event type.
     */
    protected ProviderPropertiesEventImpl(String providerId, String communityId)
    {
    	if (providerId == null || communityId == null)
    		ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    	_providerId = providerId;
    	_communityId = communityId;
    }
    
 
    public String getCommunityId() {
    	return _communityId;
    }
    
	/*
	 * @see com.ibm.collaboration.realtime.telephony.event.
	 * ProviderPropertiesEvent#getProperties()
	 */
	public Properties getProperties() {
		return this._properties;
	}
	
	public String getProviderId() {
		return _providerId;
	}
	
	/*
	 * @see com.ibm.collaboration.realtime.telephony.event.
	 * ProviderPropertiesEvent#getSupportedCapabilities()
	 */
	public Set<String> getSupportedCapabilities() {
		// The stored reference is returned directly, with no copy made in this class.
		return this._capabilities;
	}

	
    protected void setProperties(Properties properties)
    {
        this._properties = properties;
    }
    
    protected void setSuppportedCapabilities(Set<String> capabilities)
    {
    	this._capabilities = capabilities;
    }
}
