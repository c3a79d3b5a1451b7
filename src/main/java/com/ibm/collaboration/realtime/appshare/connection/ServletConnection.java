package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.spi.MessageFormatException;
import com.ibm.rtc.meetings.appshare.statistics.StatisticTracker;

import java.io.IOException;
import java.util.Properties;

/**
 * This interface is implemented by any transport that needs to maintain 
 * some client-host state to identify a given sharing session.  
 */
public interface ServletConnection {
    
    /**
     * Post a given message to the configured application sharing servlet,
     * throws exceptions if messages could not be sent.
     * @throws IOException if the sending of the HTTP POST failed.
     * @throws AuthenticationRequiredException if Authentication failed - was thrown by the server
     * if our LTPA token had expired.
     */
    public void postMessage(Message message) throws IOException, AuthenticationRequiredException;
    
    /**
     * This method performs a GET request against the configured application sharing servlet.
     * The GET Request is identified by a given message type. The response to the given GET
     * request is returned as a Message which clients then use.
     * @throws MessageFormatException if the message received by the GET request is invalid.
     * @throws IOException if the GET request failed, various IO related reasons.
     * @throws AuthenticationRequiredException if Authentication failed - was thrown by the server
     * if our LTPA token had expired.
     */
    public Message getMessage(String messageType) 
              throws MessageFormatException, IOException, AuthenticationRequiredException;
    
    /**
     * This is used to notify the server that active sharing has ended and that this client should be removed.
     */
    public void deleteMessage(Message messageToDelete) throws IOException, AuthenticationRequiredException;
    
    /**
     * This method is used to query for initial sharing parameters.
     * @returns - Properties representing sharing parameters.
     * @throws IOException if the request failed, various IO related reasons.
     * @throws AuthenticationRequiredException if Authentication failed - was thrown by the server
     * if our LTPA token had expired.
     */
    public Properties getAppshareParameters() throws IOException, AuthenticationRequiredException;
    
    /**
     * Used to set the statistic tracker module.
     */
    public void setStatisticTracker(StatisticTracker statTracker);

    
    /**
     * Set the nonce string.
     */
    public void setNonce(String nonce);
 
}
