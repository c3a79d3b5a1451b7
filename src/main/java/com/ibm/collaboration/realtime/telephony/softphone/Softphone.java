package com.ibm.collaboration.realtime.telephony.softphone;

import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManager;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

/**
 * Contract for a softphone implementation: configuration keys plus call, media and registration
 * operations, each keyed by a call id.
 */
public interface Softphone
{      
    public static final String SIP_USER_NAME       = "sip.user.name";
    public static final String SIP_USER_AGENT      = "sip.user.agent";
    public static final String SIP_USE_SECURE_URI  = "sip.use.secure.uri";
    public static final String SIP_RESPONSE_TIMEOUT = "sip.response.timeout";
    public static final String SIP_VALIDATE_MESSAGE_PATH = "sip.validate.message.path";
    public static final String SIP_VALIDATE_RESPONSE_RECEIVED = "sip.validate.response.received";
    public static final String SIP_REGISTER_TRANSPORT_OVERRIDE = "sip.register.transport.override";
    public static final String SIP_REGISTER_DYNAMIC_CALLID = "sip.register.dynamic.callid";
    public static final String SIP_REGISTER_RETRY_DELAY    = "sip.register.retry.delay";
    public static final String SIP_CONNECTION_REUSE        = "sip.connection.reuse";
    public static final String SIP_MESSAGE_QUEUE_SIZE = "sip.message.queue.size";
    public static final String SIP_EVENT_QUEUE_SIZE = "sip.event.queue.size";
    public static final String SIP_REQUEST_QUEUE_SIZE = "sip.request.queue.size";

    /**
     * These three keys use the javax.sip property namespace and are passed under those names,
     * unlike the sip.* keys here.
     */
    public static final String SIP_STACK_NAME      = "javax.sip.STACK_NAME";
    public static final String SIP_OUTBOUND_PROXY  = "javax.sip.OUTBOUND_PROXY";
    public static final String SIP_ROUTER_PATH     = "javax.sip.ROUTER_PATH";
    
    public static final String SIP_STACK_PATH      = "sip.stack.path";
    public static final String SIP_LISTENING_ADDRESS = "sip.listening.address";
    public static final String SIP_LISTENING_PORT    = "sip.listening.port";
    public static final String SIP_LISTENING_PORT_RANGE = "sip.listening.port.range";  
    public static final String SIP_LISTENING_TRANSPORTS = "sip.listening.transports";
    public static final String SIP_KEYSTORE_FILENAME = "sip.keystore.filename";
    public static final String SIP_KEYSTORE_PASSWORD = "sip.keystore.password";
    public static final String SIP_PROXY_ADDRESS     = "sip.proxy.address";
    public static final String SIP_REGISTER_INSTANCE_ID = "sip.register.instance.id";
    public static final String SIP_REGISTER_REMOVE_BINDINGS = "sip.register.remove.bindings";
    
    public static final String SIP_SIGNAL_MUTE_AUDIO = "sip.signal.mute.audio";
    public static final String SIP_SIGNAL_MUTE_VIDEO = "sip.signal.mute.video";
       
    public static final String SIP_AUTH_TYPE_BASIC   = "Basic";
    public static final String SIP_AUTH_TYPE_DIGEST  = "Digest";
    public static final String SIP_AUTH_TYPE_LTPA    = "LTPA";
    public static final String SIP_AUTH_TYPE_NONE    = "none";
     
    /**
     * Keys recognised for configuration; SIP_EVENT_QUEUE_SIZE, SIP_REQUEST_QUEUE_SIZE and
     * SIP_LISTENING_PORT_RANGE are not in this list.
     */
    public final static List<String> CONFIGURATION_PROPERTIES = new ArrayList<String>( Arrays.asList( new String[] { SIP_USER_NAME
    	                                                                                                           , SIP_USER_AGENT
    	                                                                                                           , SIP_USE_SECURE_URI
    	                                                                                                           , SIP_RESPONSE_TIMEOUT
    	                                                                                                           , SIP_VALIDATE_MESSAGE_PATH
    	                                                                                                           , SIP_VALIDATE_RESPONSE_RECEIVED
    	                                                                                                           , SIP_REGISTER_TRANSPORT_OVERRIDE
    	                                                                                                           , SIP_REGISTER_DYNAMIC_CALLID
    	                                                                                                           , SIP_REGISTER_RETRY_DELAY
    	                                                                                                           , SIP_CONNECTION_REUSE
    	                                                                                                           , SIP_MESSAGE_QUEUE_SIZE
    	                                                                                                           , SIP_STACK_NAME
    	                                                                                                           , SIP_OUTBOUND_PROXY
    	                                                                                                           , SIP_ROUTER_PATH
    	                                                                                                           , SIP_STACK_PATH
    	                                                                                                           , SIP_LISTENING_ADDRESS
    	                                                                                                           , SIP_LISTENING_PORT
    	                                                                                                           , SIP_LISTENING_TRANSPORTS
    	                                                                                                           , SIP_KEYSTORE_FILENAME
    	                                                                                                           , SIP_KEYSTORE_PASSWORD
    	                                                                                                           , SIP_PROXY_ADDRESS    
    	                                                                                                           , SIP_REGISTER_INSTANCE_ID
    	                                                                                                           , SIP_REGISTER_REMOVE_BINDINGS
    	                                                                                                           , SIP_SIGNAL_MUTE_AUDIO
    	                                                                                                           , SIP_SIGNAL_MUTE_VIDEO
    	                                                                                                           } ) );
    
    /**
     * Compare against this value rather than a literal zero when checking for an expired proxy
     * registration.
     */
    public static final int SIP_PROXY_REGISTRATION_EXPIRED = 0;
    
    /**
     * Used when SIP_USER_AGENT is not supplied.
     */
    public static final String DEFAULT_SIP_USER_AGENT = "Sametime-Softphone";
    
    /**
     * Make a message call to another local or remote party.  
     * @param callId String value identifying the call
     * @param reqProperties properties include from, headers, security, etc.
     * @param to   to
     * @param body body
     * @param contentType the content type
     * @return properties if the message request succeeded else <code>null</code>
     * @throws IllegalArgumentException if any of the message or parties is <code>null</code> or an empty <code>String</code>.
     * @throws SoftphoneException if there is problem during the sending the message.
     */
    public String message( final String callId
    		             , final String reqProperties
    	                 , final String to
    	                 , final String body
    	                 , final String contentType
                         ) throws SoftphoneException;

    /**
     * Make a call to another local or remote party.  
     * @param callId String value identifying the call
     * @param reqProperties properties include from, headers, security, etc.
     * @param to   to
     * @param body body
     * @return properties if the connection request succeeded else <code>null</code>
     * @throws IllegalArgumentException if callId is <code>null</code> or an empty <code>String</code>.
     * @throws SoftphoneException if there is problem during the session initiation process.
     */
    public String connect( final String callId
    		             , final String reqProperties
                         , final String to
                         , final String body
                         ) throws SoftphoneException;
    
    /**
     * Answer a call by the local or remote party.  
     * @param callId String value identifying the call
     * @return <code>true</code> if the answer succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the answer process.
     */
    public boolean answer( final String callId )  throws SoftphoneException;
    
    /**
     * Decline a call by the local or remote party.  
     * @param callId String value identifying the call
     * @return <code>true</code> if the decline succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the answer process.
     */
    public boolean decline( final String callId )  throws SoftphoneException;

    
    /**
     * Disconnect the specified call.  
     * @param callId String value identifying the call
     * @return <code>true</code> if the disconnect succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the disconnect process.
     */
    public boolean disconnect( final String callId )  throws SoftphoneException;
    
    /**
     * Cancel an outgoing call.  
     * @param callId String value identifying the call
     * @return <code>true</code> if the cancel succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the cancel process.
     */
    public boolean cancel( final String callId )  throws SoftphoneException;
    
    /**
     * Pause the current call by the local or remote party.  
     * @param callId String value identifying the call
     * @param pause boolean flag
     * @return <code>true</code> if the pause succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the pause process.
     */
    public boolean pause( final String callId, final boolean pause )  throws SoftphoneException;

    /**
     * Mute the audio for the specified call.  
     * @param callId String value identifying the call
     * @param mute boolean flag
     * @return <code>true</code> if the mute succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the mute process.
     */
    public boolean muteAudio( final String callId, final boolean mute )  throws SoftphoneException;
    
    /**
     * Mute the video for the specified call.  
     * @param callId String value identifying the call
     * @param mute boolean flag
     * @return <code>true</code> if the mute succeeded else <code>false</code>.
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the mute process.
     */
    public boolean muteVideo( final String callId, final boolean mute )  throws SoftphoneException;
    
    /**
     * Check is audio is sent or received for the specified call.  
     * @param callId the call identifier for the call
     * @return boolean flag
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the request.
     */
    public boolean hasAudio( final String callId )  throws SoftphoneException;
    
    /**
     * Check is video is sent or received for the specified call.  
     * @param callId the call identifier for the call
     * @return boolean flag
     * @throws IllegalArgumentException if callId is <code>null</code>.
     * @throws SoftphoneException if there is problem during the request.
     */
    public boolean hasVideo( final String callId )  throws SoftphoneException;
    
    /**
     * Check is DTMF is sent or received for the specified call.  
     * @param callId String value identifying the call
     * @return boolean flag
     * @throws IllegalArgumentException if callId is <code>null</code> or an empty <code>String</code>.
     * @throws SoftphoneException if there is problem during the request.
     */
    public boolean hasDTMF( final String callId )  throws SoftphoneException;
    
    
    /**
     * Check if the call is valid.
     * @param callId String value identifying the call
     * @return boolean if <code>true</code> the call is valid,  otherwise it is <code>false</code>
     */
    public boolean isValid( final String callId );
    
    /**
     * Check if the connection has been established for the specified call.  
     * @param callId String value identifying the call
     * @return <code>true</code> if the connection is established else <code>false</code>.
     * @throws IllegalArgumentException if callId is null.
     * @throws SoftphoneException
     */
    public boolean isEstablished( final String callId )  throws SoftphoneException;
    
    /**
     * Send DTMF via INFO over SIP.
     * @param callId String value identifying the call
     * @param character the DTMF character
     * @throws SoftphoneException if there is problem in sending the DTMF
     */
    public void sendDTMF( final String callId, final int character ) throws SoftphoneException;
    
    /**
     * Start playback of file for the specified call.
     * @param callId String value identifying the call
     * @param file to playback
     * @throws MediaException if there is problem in playing the file
     */
    public void startPlayback( final String callId, final String file ) throws MediaException;

    /**
     * Start recording via callback for the specified call.
     * @param callId String value identifying the call
     * @param callbackId String value for the caller back being used
     * @param outputStream or file beign used to record to
     * @param mixedPCM boolean flag
     * @throws MediaException if there is problem in recording
     */
    public void startRecording( final String callId, final String callbackId, final OutputStream outputStream, final boolean mixedPCM ) throws MediaException;
    
    /**
     * Stop recording via callback for the specified call.
     * @param callId String value identifying the call
     * @throws MediaException if there is problem in stopping the recording
     */
    public void stopRecording( final String callId ) throws MediaException;
    
    /**
     * Initialize the softphone. This must be called before setting up for the call.
     * @param props name value pair list
     * @throws SoftphoneException if there is problem in initializing
     */
    public void init( final Properties props ) throws SoftphoneException;
  
    /**
     * Uninitialize the softphone.
     * @throws SoftphoneException if there is problem in uninitializing
     */
    public void uninit() throws SoftphoneException;
    
    /**
     * Register with the proxy specified address.  This must be called before setting up for the call.
     * @param address the proxy address
     * @param port the proxy listening port
     * @param transport the proxy transport
     * @param user the user name for the registrar
     * @param password the password part of the credential
     * @param retryDelay the time period in seconds between retry attempts
     * @param expires the integer value in seconds before being unregistered
     * @param instanceId the device or some other identifier
     * @param callIdPrefix the prefix to use for creating a callId component
     * @param callbackId the data object which will be sent back to the caller regarding status of the registration
     * @throws SoftphoneException if there is problem in registering
     */
    public void registerProxy( final String address
    		                 , final String port
    		                 , final String transport
                             , final String user
                             , final String password
                             , final int retryDelay
                             , final int expires
                             , final String instanceId
                             , final String callIdPrefix
                             , final String callbackId
                             ) throws SoftphoneException;
    
    /**
     * Send out a SUBSCRIBE for the specified event to the location supplied from the event header.
     * @param to   to
     * @param eventHdrValue target of the event package
     * @param callId String value identifying the call
     * @return <code>true</code> if the subscription request was sent successfully, otherwise <code>false</code>.
     * @throws IllegalArgumentException if any of the message or parties is <code>null</code> or an empty <code>String</code>.
     * @throws SoftphoneException if there is problem during the sending the message.
     */
    public boolean subscribe( final String to
		                    , final String eventHdrValue
                            , final String callId
    		                 ) throws SoftphoneException;
    
    /**
     * Message someone, do not require the SIP Session to exist.
     * @param callId String value identifying the call
     * @param remoteParty  the remote party
     * @param message the message
     * @return reply value string after successful response to the request.
     */
    public String message( final String callId
    		             , final String remoteParty
                         , final String message ) 
    throws SoftphoneException;

    /**
     * Information plus, message someone.
     * @param callId String value identifying the call
     * @param remoteParty  the remote party
     * @param message the message
     * @return reply value string after successful response to the request.
     */
    public String info( final String callId
    		          , final String remoteParty
                      , final String message ) 
    throws SoftphoneException;

    /**
     * Send audio via the media engine for the specified call.
     * @param callId String value identifying the call
     * @param data the audio data
     * @param offset in the data to read from
     * @param length the amount to read from the data
     * @param payload the payload format identifying SIP or RTP
     * @throws SoftphoneException if there is fatal problem sending audio
     */
    public void sendAudio( final String callId, final byte[] data, final int offset, final int length, final int payload ) throws SoftphoneException;
    
    /**
     * Register softphone listener.
     * @param listener implementing class
     */
    public void addSoftphoneListener( final SoftphoneListener listener );
    
    /**
     * Unregister softphone listener.
     * @param listener implementing class
     */
    public void removeSoftphoneListener( final SoftphoneListener listener );
    
    /**
     * Get the media manager for the softphone.
     * @return <code>MediaManager</code>
     */
    public MediaManager getMediaManager();
    
    /**
     * Start video for the specified signal call.
     * @param callId String value identifying the call
     * @param video the video canvas
     * @param pip the picture-in-picture canvas
     * @return boolean <code>true</code> to indicate video is active else <code>false</code> for inactive
     * @throws SoftphoneException
     */
    public boolean startVideo( final String callId, final Canvas video, final Canvas pip ) throws SoftphoneException;
    
    /**
     * Stop video for the specified signal call.
     * @param callId String value identifying the call
     * @return boolean <code>true</code> to indicate video is still active else <code>false</code> for inactive
     * @throws SoftphoneException
     */
    public boolean stopVideo( final String callId ) throws SoftphoneException;
    
    /**
     * Display local and remote video, if applicable.
     * @param callId String value identifying the call
     * @param layoutData the layout data
     * @return boolean <code>true</code> to indicate video is still active else <code>false</code> for inactive
     * @throws SoftphoneException
     */
    public boolean setVideoLayout( final String callId, final Object[] layoutData ) throws SoftphoneException;
    
    /**
     * Write summary to the given print writer.
     * @param out print writer to write data to
     */
    public void writeSummary( final PrintWriter out );
    
}
