package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.spi.Transport;
import com.ibm.rtc.meetings.appshare.statistics.StatisticTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *	Connection that sends messages through a ServletConnection while it is started.
 */
public class ViewerPullConnection extends ASConnection {

    private final ServletConnection httpConnection;
    
    private boolean isStarted = false;
   
    private static final Logger logger
            = Logger.getLogger(ViewerPullConnection.class.getName());
    
    /**
     * @param transport - the transport passed to ASConnection
     * @param httpConnection - the servlet connection messages are sent over
     * @param streamName - not used
     * @param params - not used
     */
    public ViewerPullConnection(Transport transport, 
                                ServletConnection httpConnection, 
                                String streamName, 
                                Properties params) 
    {
        super(transport);
        this.httpConnection = httpConnection;
    }
    
/**
 * Initializes the connection and marks it as started.
 */
    public void init() throws IOException {        
        super.init();
        // Until this runs, sendMessage drops messages and getAppshareParameters returns null.
        setStarted(true);
    }
    /**
     * Destroys the connection and marks it as stopped.
     */
    public void destroy() {
    	super.destroy();
        // Marked stopped after super.destroy(), so later sends are dropped.
        setStarted(false);
    }
    
    public void sharingStarted(Properties properties) {
        super.sharingStarted(properties);
        if (properties.containsKey("statisticTracker")) {
            StatisticTracker statisticTracker = (StatisticTracker) properties.get("statisticTracker");
            httpConnection.setStatisticTracker(statisticTracker);
        }
        
        if(properties.containsKey("nonce")) {
            httpConnection.setNonce((String) properties.get("nonce"));
        }
    }
    
    /**
     * Send a client message to the server
     */
    public void sendMessage(Message message) throws IOException {
        if (!isStarted()) {
            // Messages sent before init or after destroy are dropped without error.
            return ;
        }
        try {
            if (message.getMessageType().equals("stopHosting")) {    // a stop hosting message is sent as a delete
                httpConnection.deleteMessage(message);   
            } else {
                httpConnection.postMessage(message);
            }
        } catch (AuthenticationRequiredException e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("AuthenticationRequiredException - sendMessage" + 
                "--Authentication Failed -- probably got an LTPA token timeout");
            }
            // Errors are not rethrown; the connection is dropped with HTTP 401 as the reason.
            disconnect(HttpURLConnection.HTTP_UNAUTHORIZED);
        } catch (IOException e) {
           if (logger.isLoggable(Level.FINE)) {
                logger.fine("IOException - sendMessage" + 
                "--IO Exception sending message;Disconnecting after retries.");
            }
            // -1 marks an I/O failure rather than an HTTP status.
            disconnect(-1);
        } 
    }
    
    /**
     * Returns the sharing parameters from the servlet connection.
     */
    public Properties getAppshareParameters() throws IOException {
        if (!isStarted()) {
            return null;
        }

        Properties result = null;
        try {
            result = httpConnection.getAppshareParameters();
        } catch (AuthenticationRequiredException e) {
            if (logger.isLoggable(Level.FINE)) {                
                logger.fine("AuthenticationRequiredException - getAppshareParameters " + 
                "--Authentication Failed -- probably got an LTPA token timeout");
            }
            // An IOException here still reaches the caller; only the authentication failure
            // disconnects and returns null.
            disconnect(HttpURLConnection.HTTP_UNAUTHORIZED);
        }

        return result;
    }

    private synchronized boolean isStarted() {
        return isStarted;
    }
    
    private synchronized void setStarted(boolean started) {
        isStarted = started;
    }
}
