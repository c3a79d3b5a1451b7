/*
 * Holds one request or reply exchanged on the telephony configuration channel and converts it to
 * and from bytes with DataOutputStream and DataInputStream. Callers build a request from a type
 * string plus a locale and a provider id, then call encodeToByteArray. Replies are read with
 * createFromByteArray and inspected through getResponseType, getConfiguration and
 * getServiceProviderList. The wire format is a fixed sequence: modified-UTF strings, an int
 * response type, two counted key/value maps and, only for provider-list replies, a counted string
 * list. Encoder and decoder must keep that same order.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Represents the messages that get sent between the Sametime client/server and telephony server
 * when requesting service provider information. The class encodes and decodes the messages for wire
 * transfer.
 *
 */
public class Message
{
	/**
	 * Channel message type used for every send and checked on receipt; the receiver ignores other
	 * types.
	 */
	public static final short MESSAGE_PROTOCOL_TYPE = 0x01;	
	
    /**
     * Request type names; the call sites also write the same strings inline.
     */
    public static final String GET_CONFIGURATION = "com.lotus.sametime.telephony.remote.GetConfiguration";
    public static final String GET_SERVICE_PROVIDERS = "com.lotus.sametime.telephony.remote.GetServiceProviders";
    public static final String LOCALE_PROPERTY = "Locale";
    public static final String SERVICE_PROVIDER_ID_PROPERTY = "ServiceProviderId";

    /**
     * Response type codes; GET_SERVICE_PROVIDERS_EVENT also switches on the trailing provider list
     * in both encoding and decoding.
     */
    public static final int GET_CONFIGURATION_EVENT = 0x10;
    public static final int GET_SERVICE_PROVIDERS_EVENT = 0x11;

    public static final int MEDIA_AUDIO = 0x01;
    public static final int MEDIA_VIDEO = 0x02;

    public static final int MEDIA_FLAG_VALUE_AUDIO_ONLY = MEDIA_AUDIO;
    public static final int MEDIA_FLAG_VALUE_VIDEO_ONLY = MEDIA_VIDEO;
    /**
     * Bit flags: audio 1 OR video 2 gives 3 for both.
     */
    public static final int MEDIA_FLAG_VALUE_AUDIO_VIDEO = MEDIA_FLAG_VALUE_AUDIO_ONLY | MEDIA_FLAG_VALUE_VIDEO_ONLY;

    public static final int MEDIA_CONTROL_STOP = 0x01;
    public static final int MEDIA_CONTROL_START = 0x02;

    /**
     * Strings default to empty rather than null because writeUTF throws NullPointerException on
     * null and every one of them is written.
     */
    private String type = "";
    private String requestId = "";
    /**
     * Stays 0 in requests, so requests never carry the provider list.
     */
    private int responseType = 0; // This will be used as responseType if its a response message
    private String errorCode = "";
    private String errorText = "";
    private Properties properties = new Properties();
    /**
     * Null until set or decoded; it is encoded as an empty map when null, and a decoded message
     * always has a non-null, possibly empty, configuration.
     */
    private Properties configuration = null;
    /**
     * Null until set; decoding a provider-list reply always yields a list, possibly empty.
     */
    private List serviceProviderIdList = null;

    public Message()
    {
        super();
    }

    public Message(String type)
    {
        super();
        this.setType(type);
    }

    /**
     * @return Returns the type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type The type to set.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * @return Returns the requestId.
     */
    public String getRequestId()
    {
        return requestId;
    }

    /**
     * @param requestId The requestId to set.
     */
    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    /**
     * @return Returns the responseType.
     */
    public int getResponseType()
    {
        return responseType;
    }

    /**
     * @param responseType The responseType to set.
     */
    public void setResponseType(int responseType)
    {
        this.responseType = responseType;
    }

    /**
     * @return Returns the errorCode.
     */
    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * @param errorCode The errorCode to set.
     */
    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * @return Returns the errorText.
     */
    public String getErrorText()
    {
        return errorText;
    }

    /**
     * @param errorText The errorText to set.
     */
    public void setErrorText(String errorText)
    {
        // Null is ignored so the field always holds a string that writeUTF can write.
        if (errorText != null)
            this.errorText = errorText;
    }

    /**
     * Stored in properties, which encodeToStream sends as the message's first map.
     */
    public void setLocale( String l )
    {
        properties.put( LOCALE_PROPERTY, l );
    }


    public void setServiceProviderId( String id )
    {
        properties.put( SERVICE_PROVIDER_ID_PROPERTY, id );
    }


    /**
     * Replaces the whole map rather than merging; decodeFromStream relies on this.
     */
    protected void setProperties(Properties properties)
    {
        this.properties = properties;
    }

    /** The request's properties (its locale and the service provider it names). */
    public Properties getProperties()
    {
        return properties;
    }

    public void setConfiguration(Properties configuration)
    {
        this.configuration = configuration;
    }

    public Properties getConfiguration()
    {
        return this.configuration;
    }

    public void setServiceProviderList ( List serviceProviderIdList )
    {
        this.serviceProviderIdList = serviceProviderIdList;
    }

    public List getServiceProviderList ()
    {
        return this.serviceProviderIdList;
    }

    /**
     * Encodes into memory, so an IOException here mostly comes from writeUTF, for example a string
     * longer than 65535 encoded bytes.
     */
    public byte[] encodeToByteArray()
            throws IOException
    {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        encodeToStream(dataOutputStream);

        byte[] encodedMessage = byteArrayOutputStream.toByteArray();
        return encodedMessage;

    }

    public void encodeToStream(DataOutputStream outputStream)
            throws IOException
    {
        // The field order here is the wire contract: decodeFromStream reads in exactly this order.
        outputStream.writeUTF(getType());
        outputStream.writeUTF(getRequestId());
        outputStream.writeInt(getResponseType());
        outputStream.writeUTF(getErrorCode());
        outputStream.writeUTF(getErrorText());
        encodeProperties(properties, outputStream);
        encodeProperties(configuration, outputStream);
        // The list is written only for provider-list replies; the response type written above
        // tells the decoder whether to read it.
        if ( getResponseType() == GET_SERVICE_PROVIDERS_EVENT )
        {
            encodeListOfStrings(serviceProviderIdList, outputStream);
        }
    }

    /**
     * Writes the entry count as an int, then each key and value as UTF strings; a null map is
     * written as count 0. Keys and values must be Strings or the casts throw ClassCastException.
     * Example: {Locale=en_US} becomes int 1, then the UTF strings Locale and en_US.
     */
    protected void encodeProperties(Map propMap, DataOutputStream outStream)
            throws IOException
    {
        if (propMap != null)
        {
            outStream.writeInt(propMap.size());
            Iterator entries = propMap.entrySet().iterator();
            String key;
            String value;
            while (entries.hasNext())
            {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                key = (String) thisEntry.getKey();
                value = (String) thisEntry.getValue();
                outStream.writeUTF(key);
                outStream.writeUTF(value);
            }
        }
        else
        {
            outStream.writeInt(0);
        }
    }

    protected void encodeListOfStrings ( List strings, DataOutputStream outStream ) throws IOException
    {
        // A null list and an empty list both encode as a single 0, so the decoder cannot tell them
        // apart and always returns an empty list.
        if ( strings == null || strings.size() == 0 )
        {
            outStream.writeInt( 0 );
            return;
        }
        outStream.writeInt( strings.size() );
        for ( int i=0; i<strings.size(); i++ )
        {
            outStream.writeUTF( (String) strings.get( i ) );
        }
    }

    /**
     * Builds a fresh Message from a whole received payload; truncated data ends in EOFException.
     */
    public static Message createFromByteArray(byte[] bArr)
            throws IOException
    {
        Message instance = new Message();
        instance.decodeFromByteArray(bArr);
        return instance;
    }

    public void decodeFromByteArray(byte[] bArr)
            throws IOException
    {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        this.decodeFromStream(dataInputStream);
    }

    public void decodeFromStream(DataInputStream inputStream)
            throws IOException
    {
        // Reads the fields in the order encodeToStream wrote them; the response type must be read
        // before the optional list is decided.
        setType(inputStream.readUTF());
        setRequestId(inputStream.readUTF());
        setResponseType(inputStream.readInt());
        setErrorCode(inputStream.readUTF());
        setErrorText(inputStream.readUTF());
        setProperties(decodeProperties(inputStream));
        setConfiguration( decodeProperties(inputStream));
        if ( getResponseType() == GET_SERVICE_PROVIDERS_EVENT )
        {
            setServiceProviderList(decodeListOfStrings(inputStream));
        }
    }

    /**
     * Method to decode the properties object from an input stream. Essentially used to
     * create a Properties object from a stream for further processing
     *
     * @param inputStream The input stream object that contains the message
     * @return Properties decoded from the data stream
     * @throws IOException If the stream cannot be read
     */
    protected Properties decodeProperties(DataInputStream inputStream)
            throws IOException
    {
        Properties thisProps = new Properties();
        // A zero or negative count yields an empty Properties; a repeated key keeps the later
        // value.
        int numProperties = inputStream.readInt();
        while (numProperties > 0)
        {
            String key = inputStream.readUTF();
            String value = inputStream.readUTF();
            thisProps.put(key, value);
            numProperties--;
        }
        return thisProps;
    }

    protected List<String> decodeListOfStrings(DataInputStream inputStream) throws IOException
    {
        List<String> strings = new ArrayList<String>();
        // A zero or negative count yields an empty list, never null.
        int numStrings = inputStream.readInt();
        while (numStrings > 0)
        {
            String s = inputStream.readUTF();
            strings.add( s );
            numStrings--;
        }
        return strings;
    }


}
