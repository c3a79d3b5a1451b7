package com.ibm.collaboration.realtime.telephony.tcspi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class representing the information of a telephony call stored in the invitation.<br>
 * This class supports two serialized representations: One uses the standard Java properties
 * with extensions for version info. The other identical to the first but then converted to
 * XML format.
 */
public class TelephonyInviteInfo
{
    /**
     * Logs under the package name so one logger setting covers every class in this package.
     */
    private static final Logger logger = Logger.getLogger(TelephonyInviteInfo.class.getPackage().getName());
    private static final String CNAME = TelephonyInviteInfo.class.getName();

    /**
     * Property name under which the serialized invite is expected to be stored on a conference.
     */
    public static final String CONFERENCE_PROPERTY_INVITE_INFO = "ConferenceInvitationInfo";
    
    public static final String FIELD_CONTACT_ID             = "contactId";
    public static final String FIELD_DISPLAY_NAME           = "dispName";
    public static final String FIELD_PLACE_ID               = "placeId";
    public static final String FIELD_MESSAGE                = "msg";
    public static final String FIELD_PRODUCT_RELEASE        = "prodRel";
    public static final String FIELD_MEETING_ROOM_ID        = "mrId";
    public static final String FIELD_SERVICE_PROVIDER_ID    = "spId";
    public static final String FIELD_MODERATOR_ID           = "modId";
    public static final String FIELD_NUM_INVITEES           = "numInv";
    public static final String FIELD_MEDIA_FLAG             = "media";
    /**
     * Its presence is the only test fromProperties and fromStreamString use to accept input, so
     * every stored form must include it.
     */
    public static final String FIELD_VERSION                = "telInvInfoVersion";
    public static final String FIELD_ENCRYPTION_KEY         = "encrKey";
    public static final String FIELD_COMMUNITY_HOST         = "commHost";
    public static final String FIELD_CONFERENCE_URI         = "confUri";
    
    /***************************************************/
    /************ TELEPHONY INVITE RESPONSES ***********/
    /***************************************************/
    public static final String TELEPHONY_INVITE_RESPONSE_ACCEPTED = "SIP/2.0 200 OK";
    public static final String TELEPHONY_INVITE_RESPONSE_NONE = "SIP/2.0 408 Request Timeout";
    public static final String TELEPHONY_INVITE_RESPONSE_DECLINED = "SIP/2.0 486 Busy Here";
    public static final String TELEPHONY_INVITE_RESPONSE_ERROR = "SIP/2.0 488 Not Acceptable Here"; 
    public static final String TELEPHONY_INVITE_TERMINATED = "SIP/2.0 487 Request Terminated";    
   
    /************ MESSAGE CONTENT TYPE *****************/
    public static final String TELEPHONY_INVITE_MESSAGE_SIPFRAG_CONTENT_TYPE = "message/sipfrag";    
    public static final String TELEPHONY_INVITE_TEXT_XML_CONTENT_TYPE = "text/xml";
    /***************************************************/
    
    /************ VERSION **************/
    public static final int VERSION = 1;
    
    private Properties properties;
    
    /**
     * Constructs a new telephony invite information with the specified
     * parameters. Null fields are not added to the serialized (properties)
     * information, so getters for such information return null.
     * @param contactId  Contact of the invitee to which the invitation is sent.
     * @param placeId  Place in which conference will be started.
     * @param message  Text of the message sent with the invitation.
     * @param numInvitees  Number of invitees.
     * @param mediaFlag  Media flag of the conference.
     */
    public TelephonyInviteInfo(String contactId, String placeId, String message, int numInvitees, String productRelease, int mediaFlag, String meetingRoomId, String serviceProviderId, String moderatorId, String encryptionKey)
    {
        // Version is always written first and always present, because the int overload never skips
        // a value; the string fields are omitted when null, so their getters return null.
        properties = new Properties();
        putField(FIELD_VERSION, VERSION);
        putField(FIELD_CONTACT_ID, contactId);
        putField(FIELD_PLACE_ID, placeId);
        putField(FIELD_MESSAGE, message);
        putField(FIELD_PRODUCT_RELEASE, productRelease);
        putField(FIELD_MEETING_ROOM_ID, meetingRoomId);
        putField(FIELD_SERVICE_PROVIDER_ID, serviceProviderId);
        putField(FIELD_MODERATOR_ID, moderatorId);
        // Int fields are stored as decimal text, for example 3 invitees becomes "3", and are
        // parsed back by their getters.
        putField(FIELD_NUM_INVITEES, numInvitees);
        putField(FIELD_MEDIA_FLAG, mediaFlag);
        putField(FIELD_ENCRYPTION_KEY, encryptionKey);
    }
    
    public String getContactId()
    {
        return properties.getProperty(FIELD_CONTACT_ID);
    }
    
    public String getPlaceId()
    {
        return properties.getProperty(FIELD_PLACE_ID);
    }
    
    public String getMessage()
    {
        return properties.getProperty(FIELD_MESSAGE);
    }
    
    public String getProductRelease()
    {
        return properties.getProperty(FIELD_PRODUCT_RELEASE);
    }
    
    public String getMeetingRoomId()
    {
        return properties.getProperty(FIELD_MEETING_ROOM_ID);
    }
    
    public String getServiceProviderId()
    {
        return properties.getProperty(FIELD_SERVICE_PROVIDER_ID);
    }
    
    public String getModeratorId()
    {
        return properties.getProperty(FIELD_MODERATOR_ID);
    }
    
	public String getEncryptionKey() {
		return properties.getProperty(FIELD_ENCRYPTION_KEY);
	}

    public int getNumInvitees()
    {
        // A missing field gives 0 but unparsable text gives -1, so callers can tell "not set" from
        // "corrupt".
        String numInvitees = properties.getProperty(FIELD_NUM_INVITEES);
        if (numInvitees != null)
        {
            try
            {
                return Integer.parseInt(numInvitees);
            }
            catch (NumberFormatException exc)
            {
                return -1;
            }
        }
        return 0;
    }
    
    public int getMediaFlag()
    {
        // Both a missing value and unparsable text give 0, unlike getNumInvitees.
        int result = 0;
        String s = properties.getProperty(FIELD_MEDIA_FLAG);
        if (s != null)
        {
            try
            {
                result = Integer.parseInt(s);
            }
            catch (NumberFormatException exc)
            {
                // unparsable value falls back to 0
            }
        }
        return result;
    }
    
    /**
     * Returns the first of the comma separated community hosts, or null if none is set.
     */
    public String getCommunityHost()
    {
		String commHost = null;
		String commHosts = properties.getProperty(FIELD_COMMUNITY_HOST);
		if (commHosts != null) {
			// Empty tokens are skipped, so ",hostA" yields "hostA"; an empty or comma-only value
			// yields null.
			StringTokenizer st = new StringTokenizer(commHosts, ",");
			if (st.hasMoreTokens())
				commHost = st.nextToken();
		}
		return commHost;
	}
    
    public Collection<String> getCommunityHosts() {

		Collection<String> commHosts = new ArrayList<String>();

		String hosts = properties.getProperty(FIELD_COMMUNITY_HOST);

		if (hosts != null) {
			StringTokenizer st = new StringTokenizer(hosts, ",");

			while (st.hasMoreTokens()) {
				commHosts.add(st.nextToken());
			}
		}

		return commHosts;
	}
    
    public void setCommunityHosts(Collection<String> commHosts) {
	    
        // A null collection leaves any existing hosts untouched, while an empty one stores an
        // empty string, which both getters then read as no hosts.
        if (commHosts != null) {
            StringBuffer serviceHosts = new StringBuffer();
            int i = 0;
            for (String commHost : commHosts) {
                // Joins with commas and no spaces, so ["a","b"] is stored as "a,b"; a host
                // containing a comma would be split into two hosts on reading.
                if (i > 0) {
                    serviceHosts.append(',');
                }
                serviceHosts.append(commHost);
                ++i;
            }
            String sServiceHosts = serviceHosts.toString();
            properties.setProperty(FIELD_COMMUNITY_HOST, sServiceHosts);
            
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, CNAME, "setCommunityHosts", "Conference with placeId " + getPlaceId() + " Community Server Hosts added to TelephonyInvite are " + sServiceHosts);
            }
        }
	}
    
    public String getConferenceUri()
    {
        return properties.getProperty(FIELD_CONFERENCE_URI);
    }
    
    public void setConferenceUri(String conferenceUri)
    {
        // Properties.setProperty throws NullPointerException for null, unlike putField, so these
        // setters cannot clear a field.
        properties.setProperty(FIELD_CONFERENCE_URI, conferenceUri);
    }
    
    public String getDisplayName()
    {
        return properties.getProperty(FIELD_DISPLAY_NAME);
    }
    
    public void setDisplayName(String displayName) 
    {
        properties.setProperty(FIELD_DISPLAY_NAME, displayName);
    }
    
    /**
     * Private constructor used to create Properties object with already
     * expanded information. Used when converting from the serialized representations.
     * @param properties  Properties information.
     */
    private TelephonyInviteInfo(Properties properties)
    {
        // The given Properties object is kept, not copied, so later changes by either side are
        // shared.
        this.properties = properties;
    }
    
    /**
     * Obtains standard Properties serialized representation of the invitation information.
     * @return Serialized representation of the information.
     */
    public String toStreamString()
    {
        String text = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // An empty comment still writes a "#" line and a timestamp line ahead of the entries,
            // so two calls on identical data can produce different text.
            properties.store(baos, "");
            baos.close();
            // Uses the platform default charset to turn bytes into text, and store escapes
            // characters outside Latin-1, so fromStreamString can read the result back.
            text = baos.toString();
        }
        catch (IOException exc)
        {
            logger.logp(Level.SEVERE, CNAME, "toStreamString", exc.getMessage(), exc);
        }
        // Returns null if writing fails, so callers must handle a null result.
        return text;
    }
    
    /**
     * Obtains XML Properties serialized representation of the invitation information.
     * @return Serialized representation of the information.
     */
    public String toXmlString()
    {
        String text = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            properties.storeToXML(baos, "TelephonyInvite");
            baos.close();
            text = baos.toString();
        }
        catch (IOException exc)
        {
            logger.logp(Level.SEVERE, CNAME, "toXmlString", exc.getMessage(), exc);
        }
        return text;      
    }
    
    /**
     * Constructs a telephony invite information from a conference properties object. If the
     * object doesn't represent information conforming to this class, a null
     * object is returned.
     * @param properties  The properties object.
     * @return New telephony invite information object or null if input Properties doesn't contain
     *  telephony invite information.
     */
    public static TelephonyInviteInfo fromProperties(Properties properties) {

        TelephonyInviteInfo ti = null;
        // Only the version key is checked; any other fields may be missing and their getters then
        // return null or defaults.
        Object value = properties.get(FIELD_VERSION);
        if (value != null) {
            ti = new TelephonyInviteInfo(properties);
        }
        else {
            if (logger.isLoggable(Level.FINE))
            {
                logger.logp(Level.FINE, CNAME, "fromProperties", "Did not find version field in TelephonyInviteInfo properties. Assuming not valid");
            }
        }
        return ti;
    }
    
    /**
     * Constructs a telephony invite information from a serialized string. If the string doesn't
     * represent information conforming to this class, a null object is returned.
     * @param streamString  Previously serialized string representing the information.
     * @return New telephony invite information object or null if streamString is not a telephony
     * invite information string.
     */
    protected static TelephonyInviteInfo fromStreamString(String streamString)
    {
        TelephonyInviteInfo ti = null;
        try
        {
            Properties properties = new Properties();
            // Properties.load reads ISO 8859-1, while getBytes uses the default charset; text from
            // toStreamString survives because non-Latin-1 characters were escaped on store. A null
            // argument throws NullPointerException, which is not caught here.
            byte[] bytes = streamString.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            properties.load(bais);
            bais.close();
            
            Object value = properties.get(FIELD_VERSION);
            if (value != null)
            {
                ti = new TelephonyInviteInfo(properties);
            }
            else
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.logp(Level.FINE, CNAME, "fromStreamString", "Did not find version field in TelephonyInviteInfo properties. Assuming not valid");
                }
            }
        }
        catch (IOException exc)
        {
            logger.log(Level.SEVERE, exc.getMessage(), exc);
        }
        
        return ti;
    }
    
    /**
     * Obtain string representation of this object.
     */
    @Override
    public String toString()
    {
        // Prints the encryption key as stored, so this text should not go anywhere the key must
        // not appear.
        StringBuffer buf = new StringBuffer();
        buf.append("{contactId="); buf.append(getContactId());
        buf.append(";PlaceId="); buf.append(getPlaceId());
        buf.append(";Msg="); buf.append(getMessage());
        buf.append(";ProdRel="); buf.append(getProductRelease());
        buf.append(";MRId="); buf.append(getMeetingRoomId());
        buf.append(";SPId="); buf.append(getServiceProviderId());
        buf.append(";ModId="); buf.append(getModeratorId());
        buf.append(";#invitees="); buf.append(getNumInvitees());
        buf.append(";media="); buf.append(getMediaFlag());
        buf.append(";encrKey="); buf.append(getEncryptionKey());
        buf.append(";dispName="); buf.append(getDisplayName());
        buf.append(";commHost="); buf.append(getCommunityHost());
        buf.append(";confUri="); buf.append(getConferenceUri());
        buf.append("}");
        return buf.toString();
    }
    
    protected void putField(String key, String value)
    {
        if (value != null)
        {
            // Skipping null matters because Properties rejects null values with
            // NullPointerException.
            properties.put(key, value);
        }
    }
    
    protected void putField(String key, int value)
    {
        properties.put(key, Integer.toString(value));
    }
    
}
