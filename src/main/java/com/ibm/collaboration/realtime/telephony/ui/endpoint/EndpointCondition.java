package com.ibm.collaboration.realtime.telephony.ui.endpoint;

import com.ibm.collaboration.realtime.locationawareness.LocationDescriptor;
import com.ibm.collaboration.realtime.locationawareness.LocationUtil;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.util.XmlAttribs;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import java.util.StringTokenizer;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes a call routing condition.<br/><br/>
 * Call routing conditions provide a mechanism for selecting the preferred endpoint based on the location context in which the call is
 * initiated. This condition specifies when a particular endpoint should be used based on location.<br/><br/>
 * 
 * This class is intended to be instantiated and managed using static methods of the {@link EndpointManager} class.<br/><br/>
 * 
 * Each condition has a location name and a preferred endpoint key. An alternate endpoint key can also be specified. The alternate endpoint is
 * used when the preferred endpoint cannot be used for any reason (for example, the device might not be registered with Sametime, or it might not be
 * configured).<br/><br/>
 * 
 * Note: the prefered /alternate semantics are applied to the condition itself. If there are two alternate endpoints
 * then a separate condition needs to be added.<br/><br/>
 * 
 * If the location name is $*$, then the condition applies to all locations.<br/><br/>
 *  
 */
public class EndpointCondition implements Cloneable
{
    /** Validate endpoints returned OK and unchanged */
    public static final int VALIDATE_RESULT_UNCHANGED = 0;
    
    /** Validate endpoints returned OK but changed (endpoints not defined are now null). Condition can't be empty. */
    public static final int VALIDATE_RESULT_MODIFIED = 1;
    
    /** Validate endpoints returned invalid (all endpoints assigned to the condition were invalid. */
    public static final int VALIDATE_RESULT_INVALID = 2;
    
    /** Indicates that this condition applies to any location */
    public static final String LOCATION_ANY = "$*$";

    /**
     * The XML form stores LOCATION_ANY as this text; the constructor from a Node and
     * writeXmlValues() convert between the two, so both must change together.
     */
    private static final String LOCATION_ANY_TEXT = "any";

    private String _alternateEndpointKey = null;
    private String _preferredEndpointKey = null;
    private String _locationName = null;

	private static final String XML_VERSION_NUMBER = "1.0";
    
	private static final String ATTRIB_KEY = "key";
    private static final String ELEMENT_ALTERNATE_ENDPOINT = "alternateEndpoint";
    private static final String ELEMENT_PREFERRED_ENDPOINT = "preferredEndpoint";
    private static final String ELEMENT_LOCATION = "location";
    
    /**
     * Constructs an endpoint condition based on location and endpoints.
     * <p>
     * <b>Note:</b>
     * <br>
     * This constructor is intended to be called through a method that is called
     * after successfully logging into the Sametime server.
     * 
     * @param locationName		Location name (see LocationDescriptor.getDisplayName()).
     * 							Use LOCATION_ANY for any location
     * @param preferredEndpoint is the selected endpoint that can be used when in the given location.
     * @param alternateEndpoint is the also be used when in the given location 
     */
    public EndpointCondition( String locationName, String preferredEndpoint, String alternateEndpoint )
    {
        // Values are assigned before validateValues() so the check sees them; a null or blank
        // location or preferred key throws at construction.
        _locationName = locationName;
        _preferredEndpointKey = preferredEndpoint;
        _alternateEndpointKey = alternateEndpoint;
        validateValues();
    }
       
    /**
     * Creates a call routing condition given a string tokenizer. 
     * <p>
     * <b>Note:</b>
     * <p>
     * This constructor is intended to be called through a method that is called
     * after successfully logging into the Sametime server.
     *  
     * @param stringTokenizer 	Used for loading previously saved conditions
     */
    public EndpointCondition( StringTokenizer stringTokenizer )
    {
        // With fewer than three tokens no field is set, so validateValues() below always throws;
        // extra tokens beyond three are ignored.
        if ( stringTokenizer.countTokens() >= 3 )
        {
            // The literal token "null" is how a missing value is saved in token form, so it is
            // turned back into a real null.
            _locationName = convertNull( stringTokenizer.nextToken() );
            _preferredEndpointKey = convertNull( stringTokenizer.nextToken() );
            _alternateEndpointKey = convertNull( stringTokenizer.nextToken() );
        }
        validateValues();
    }
    
	/**
	 * Creates a call routing condition given an XML Node. 
	 * <p>
	 * <b>Note:</b>
	 * <p>
	 * This constructor is intended to be called through a method that is called
	 * after successfully logging into the Sametime server.
	 *  
	 * @param callRoutingConditionNode 	The XML node
	 */
    public EndpointCondition(Node callRoutingConditionNode)
    {
        // Unknown child elements are skipped and a repeated element overwrites the earlier value,
        // so the last occurrence wins.
        NodeList childNodes = callRoutingConditionNode.getChildNodes();
        for (int ix = 0; ix < childNodes.getLength(); ix++)
        {
            Node childNode = childNodes.item(ix);
            switch (childNode.getNodeType())
            {
            case Node.ELEMENT_NODE:
            	String name = childNode.getNodeName();
            	String value = getElementValue(childNode);
            	if (ELEMENT_LOCATION.equals(name))
            	{
            		// Only the exact text "any" maps to LOCATION_ANY; a location really named
            		// "any" cannot be told apart after a round trip through XML.
            		if (LOCATION_ANY_TEXT.equals(value))
            			_locationName = LOCATION_ANY;
            		else
            			_locationName = value;
            	}
            	else if (ELEMENT_PREFERRED_ENDPOINT.equals(name))
            		_preferredEndpointKey = value;
            	else if (ELEMENT_ALTERNATE_ENDPOINT.equals(name))
            		_alternateEndpointKey = value;
            	break;
            }
        }
        // An element with no text child leaves its field null, so a condition without location or
        // preferred endpoint throws here.
        validateValues();
    }
    
	/**
	 * Clones an endpoint condition. 
	 *
	 * @return Object The cloned endpoing condition
	 */
    @Override
	public Object clone() throws CloneNotSupportedException 
    {
		// The copy is shallow, which is enough because every field is an immutable String.
		return super.clone();
    }
    
    /**
     * Prevents class from being instantiated without calling constructor
     */
    @SuppressWarnings("unused")
	private EndpointCondition()
    {
    }
        
    /**
     * Gets the alternate endpoint descriptor key.
     * 
     * @return		Endpoint key, or null
     */
    public String getAlternateEndpointKey()
    {
        return _alternateEndpointKey;
    }

    /**
     * Gets the key.
     * <br><br>
     * The key is based on the location name.
     * 
     * @return		Condition key
     */
    public String getKey()
    {
        // Two conditions with the same location name get the same key, for example "Office" gives
        // "Office_99".
        return _locationName + "_99";
    }
    
    /**
     * Gets the ID of the preferred endpoint for the condition.
     * @return		the ID of the preferred endpoint for the condition.
     */
    public String getPreferredEndpointKey()
    {
    	return _preferredEndpointKey;
    }

    /**
     * Gets the location name. LOCATION_ANY will be returned if the condition is location independent.
     * 
     * @return		Location name
     */
    public String getLocationName()
    {
        return _locationName;
    }
    
	/**
	 * Gets the XML format version number associated with this interface. 
     * @return String The XML format version number.
	 */
    public static String getXmlVersionNumber()
    {
    	return XML_VERSION_NUMBER;
    }

    /**
     * Returns true if the condition is applicable to the current location.
     * <p> 
     * If the location returned from LocationUtil.getCurrentLocationDescriptor()
     * is the same as the location name associated with the condition (or the 
     * condition applies to any location), then the condition is applicable.
     * <p>
     * <b>Note:</b>
     * <p>
     * This method is intended to be called through a method that is called
     * after successfully logging into the Sametime server.
     *  
     * @return boolean
     */
    public boolean isApplicable()
    {
        // A null location also counts as applicable, although the constructors reject a null
        // location.
        return isLocationEqual();
    }

    /**
     * Returns true if the endpoint with the indicated key is used in this condition.
     * <br><br>
     * This method returns true if the endpoint is either the preferred endpoint or the alternate endpoint.
     * 
     * @param endpointKey
     * @return		Whether or not the endpoint is used
     */
    public boolean isEndpointUsed(String endpointKey)
    {
    	boolean result = false;
    	// Throws NullPointerException if endpointKey is null; a null argument never matches a
    	// missing alternate.
    	if (endpointKey.equals(_preferredEndpointKey) ||
    		endpointKey.equals(_alternateEndpointKey))
    	{
    		result = true;
    	}
    	return result;
    }

    /**
     * Sets the alternate endpoint descriptor key.
     * 
     * @param key	key of endpoint descriptor
     */
    public void setAlternateEndpoint(String key)
    {
    	// No validation here: null clears the alternate, and an empty string is stored but is
    	// dropped when writing XML.
    	_alternateEndpointKey = key;
    }

    /**
     * Sets the endpoint descriptor key.
     * 
     * @param key	key of endpoint descriptor
     */
    public void setPreferredEndpoint(String key)
    {
        // Keeps the same rule as validateValues(): the preferred key can never be null or blank.
        if (key == null || key.trim().length() == 0)
        {
        	ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
        }
        _preferredEndpointKey = key;
    }

    /**
     * Sets the location name associated with the condition.
     * 
     * @param	locationName
     */
    public void setLocationName(String locationName)
    {
        if (locationName == null || locationName.trim().length() == 0)
        {
        	ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
        }
        _locationName = locationName;
    }

    /**
     * Returns string representation when asked for print/toString.
     * 
     * @return String.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("\n\tCondition key: ");
        result.append(getKey());
        result.append("\n\tEndpoint key: ");
        result.append(formatEndpointKeyForDisplay(getPreferredEndpointKey()));
        result.append("\n\tAlternate endpoint key: ");
        result.append(formatEndpointKeyForDisplay(getAlternateEndpointKey()));
        result.append("\n\tLocation: ");
        // Shows "any" instead of the internal marker, matching the XML form.
        result.append(LOCATION_ANY.equals(getLocationName()) ? LOCATION_ANY_TEXT : getLocationName());
        result.append("\n\t");
        return result.toString();
    }
 
	/**
	 * Generates XML representation of this condition.
	 * @param xmlGenerator		The XML generated representing this condition
	 */    
    public void toXml(XmlGenerator xmlGenerator)
    {
    	toXml(xmlGenerator, false);
    }
    
	/**
	 * Generates XML representation of this condition.
	 * @param xmlGenerator		The XML generated representing this condition
	 * @param deviceAddresses	If true, endpoint keys are written as mapped by mapEndpointKeyToDeviceId()
	 */    
    public void toXml(XmlGenerator xmlGenerator, boolean deviceAddresses)
    {
        XmlAttribs attributes = new XmlAttribs();
        attributes.put(ATTRIB_KEY, getKey());
        // The condition key is written as an attribute so each saved condition can be identified;
        // the nested values follow inside the same element.
        xmlGenerator.addElement(EndpointStorage.ELEMENT_CONDITION, attributes, false);
        writeXmlValues(xmlGenerator, deviceAddresses);
        xmlGenerator.endElement(EndpointStorage.ELEMENT_CONDITION);
    }
    
    /**
     * Validates the target endpoints based on list of endpoints associated with the user.
     * 
     * This checks whether the endpoint descriptors associated with the preferred and alternate
     * endpoints of the condition are defined. If not, the endpoint
     * is discarded. There must be at least one valid endpoint associated with the 
     * condition.
     *  
     * @return condition status
     * @see com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition.VALIDATE_RESULT_UNCHANGED
     * @see com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition.VALIDATE_RESULT_MODIFIED
     * @see com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition.VALIDATE_RESULT_INVALID
     */
    public int validateEndpoints()
    {
        // Originals are kept so the result can report whether anything changed.
        String preferredEndpoint = _preferredEndpointKey;
        String alternateEndpoint = _alternateEndpointKey;
        if (! EndpointManager.isEndpointDefined(_preferredEndpointKey))
            _preferredEndpointKey = null;
        if (! EndpointManager.isEndpointDefined(_alternateEndpointKey))
            _alternateEndpointKey = null;
        // When only the alternate survives it is promoted, so a valid condition always has a
        // preferred endpoint afterwards.
        if (_preferredEndpointKey == null)
        {
            if (_alternateEndpointKey == null)
                return VALIDATE_RESULT_INVALID;
            // Use alternate endpoint instead of preferred endpoint
            _preferredEndpointKey = _alternateEndpointKey;
            _alternateEndpointKey = null;
        }
        // Example: preferred "A" undefined and alternate "B" defined gives preferred "B",
        // alternate null and VALIDATE_RESULT_MODIFIED.
        return isEqual(preferredEndpoint, _preferredEndpointKey) && isEqual(alternateEndpoint, _alternateEndpointKey) ?
        	VALIDATE_RESULT_UNCHANGED : VALIDATE_RESULT_MODIFIED;
    }
    
    /**
     * Adds a new element to the current element.
     * 
     * @param xmlGenerator 		   The object used to generate the XML representation
     * @param element   The name of the XML element
     * @param value     The value for the XML element
     */
    protected static void addElement(XmlGenerator xmlGenerator, String element, String value)
    {
        // Null or empty values produce no element, so a reader finds the field missing rather than
        // empty.
        if (value != null && value.length() > 0)
        {
            xmlGenerator.addElement(element, value);
        }
    }
    
    /**
     * Converts a string (null) to a null object. 
     * 
     * @param value The string representing null
     * @return Object The new null object
     */
    protected String convertNull(String value)
    {
        // Only the exact lowercase text "null" is converted; other values pass through unchanged.
        if (value != null && value.equals("null"))
            return null;
        return value;
    }

    /**
     * Formats the endpoint key for display. 
     * 
     * @param deviceKey The key of the device to format.
     * @return String The endpoint representing the formatted key
     */
    protected String formatEndpointKeyForDisplay(String deviceKey)
    {
    	String result = null;
    	if (deviceKey != null)
    	{
    	    EndpointDescriptor endpoint = null;
    		String label = null;
			// An unknown key is still shown, labelled "undefined", so toString() does not fail on
			// stale conditions.
			endpoint = EndpointManager.getEndpoint(deviceKey);
			if (endpoint == null)
			{
				label = "undefined";
			}
			else if (endpoint.getLabel() != null)
			{
				label = endpoint.getLabel();
			}
			else
			{
				label = endpoint.getDisplayValue();
			}
	    	// Example: key "k1" with label "Desk" gives "k1 (Desk)".
	    	result = new StringBuilder(deviceKey).append(" (").append(label).append(")").toString();
    	}
    	return result;
    }
    
	/**
	 * Get the string representation of the element.
	 *  
	 * @param node 	The XML node
	 * @return String The string representation of the element Node
	 */
    protected String getElementValue(Node node)
    {
        // Returns the first text child only, so text split by comments or CDATA sections is cut
        // short; an element with no text gives null.
        String value = null;
        NodeList childNodes = node.getChildNodes();
        for (int ix = 0; ix < childNodes.getLength(); ix++)
        {
            Node childNode = childNodes.item(ix);
            switch (childNode.getNodeType())
            {
                case Node.TEXT_NODE:
                    value = childNode.getNodeValue();
                    break;
            }
            if (value != null)
                break;
        }
        return value;
    }
    
	/**
	 * Compares if two strings of endpoint device keys are equal.
	 * 
     * @param key1
     * @param key2  
	 * @return If the strings are equal
	 */
    protected boolean isEqual(String key1, String key2)
    {
        // Null-safe equality: two nulls are equal, one null never equals a non-null.
        return ((key1 == null && key2 == null) ||
            (key1 != null && key1.equals(key2)));
    }
    
    /**
     * Checks whether the current location matches this condition's location.
     * A null location name or LOCATION_ANY matches any location.
     */
    @SuppressWarnings("deprecation")
	protected boolean isLocationEqual()
    {
    	// The match is an exact, case-sensitive comparison against the current location's display
    	// name; no current location means not applicable.
    	if (this._locationName != null && ! LOCATION_ANY.equals(_locationName))
    	{
    		LocationDescriptor currLocation = LocationUtil.getCurrentLocationDescriptor();
    		return (currLocation != null &&
    			currLocation.getDisplayName() != null && currLocation.getDisplayName().equals(_locationName));
    	}
    	return true;
    }
    
	/**
	 * Maps an endpoint key to a device ID.
	 * <p> 
	 * Subclasses may override this method to map keys to device IDs.
	 * The default implementation returns the key unchanged.
	 *
	 * @param endpointKey The endpoint key
	 * @return String The device ID for the endpoint key
	 */
    protected String mapEndpointKeyToDeviceId(String endpointKey)
    {
    	return endpointKey;
    }
        
    /**
     * Checks to see if the condition was initialized properly
     */
    protected void validateValues()
    {
        // Trimming makes whitespace-only values count as blank. The alternate key is not checked
        // and may be null.
        if (_locationName == null || _locationName.trim().length() == 0 ||
            _preferredEndpointKey == null || _preferredEndpointKey.trim().length() == 0)
        {
        	ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
        }
    }
    
	/**
	 * Writes this call routing condition to the XML generator.
	 *  
	 * @param xmlGenerator	The XML generator
	 * @param deviceAddresses	If true, endpoint keys are written as mapped by mapEndpointKeyToDeviceId()
	 */
    protected void writeXmlValues(XmlGenerator xmlGenerator, boolean deviceAddresses)
    {
        // Endpoint keys are mapped only when deviceAddresses is true; toXml(XmlGenerator) always
        // writes raw keys.
        if (LOCATION_ANY.equals(this._locationName))
        	addElement(xmlGenerator, ELEMENT_LOCATION, LOCATION_ANY_TEXT);
        else
        	addElement(xmlGenerator, ELEMENT_LOCATION, _locationName);
        if (deviceAddresses)
        {
        	addElement(xmlGenerator, ELEMENT_PREFERRED_ENDPOINT, mapEndpointKeyToDeviceId(_preferredEndpointKey));
        	addElement(xmlGenerator, ELEMENT_ALTERNATE_ENDPOINT, mapEndpointKeyToDeviceId(_alternateEndpointKey));
        }
        else
        {
        	addElement(xmlGenerator, ELEMENT_PREFERRED_ENDPOINT, _preferredEndpointKey);
        	addElement(xmlGenerator, ELEMENT_ALTERNATE_ENDPOINT, _alternateEndpointKey);
        }
    }
}
