package com.ibm.stun.utils;

import com.ibm.stun.client.ResponseHandler;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allows to receive and send STUN messages with a specified remote peer.
 * Handles sending a STUN Request, and a Response Handler can be provided to
 * handle the response.
 */
public abstract class BaseStunClientConnection extends BaseStunConnection
{
    private static final String CLASS_NAME = BaseStunClientConnection.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    /**
     * map the response handler with its transaction id
     */
    private static Map<TransactionId, ResponseHandler> _responseHandlers = 
        new Hashtable<>();
    
    /**
     * Class Constructor.
     * 
     * @param usage specify the Usage session usage.
     * 
     * @param psManager manager of stun client users passwords.
     */
    public BaseStunClientConnection(Usage usage, PasswordsManager psManager)
    { 
        super(usage, psManager);
    }

    /**
     * Send a STUN request to a remote peer. The request's transaction ID is
     * used to match the response to the given response handler.
     * 
     * @param request
     *            The STUN request to be sent. A transaction Id must be
     *            generated.
     * @param handler
     *            The handler to be invoked with the STUN response. Can be null
     *            if response handling is not needed.
     */
    public void sendRequest(StunRequest request, ResponseHandler handler)
    {  
        // check if we need to wait for the response
        if (handler != null)
        {
            TransactionId tId = new TransactionId(request.getTransactionId());

            if (logger.isLoggable(Level.FINER))
            {
                logger.finer("Setting response handler for transaction id: "
                        + tId);
            }

            // The handlers map is static, so it is shared by all client connections; transaction
            // IDs have to be unique across them.
            _responseHandlers.put(tId, handler);
            
            // The key is stored only when a handler is registered, so responses to fire-and-forget
            // requests are never checked for integrity.
            if (request.getEncryptionKey() != null)
            {
                AuthenticationManager.instance().setRequestEncriptionKey(tId, request.getEncryptionKey());
            }
        }

        // send the request
        send(request.toByteBuffer());
    }

    /**
     * Clear the result handler from a transaction id.
     * 
     * @param request
     *            The STUN request to be sent
     */
    public void clearRequestProcessor(StunRequest request)
    {
        // Removes both the handler and the stored key; without this, a request that gets no
        // response stays in both maps for good.
        TransactionId tId = new TransactionId(request.getTransactionId());
        ResponseHandler handler = _responseHandlers.remove(tId);
        AuthenticationManager.instance().removeRequestEncriptionKey(tId);
        
        if (logger.isLoggable(Level.FINER))
            logger.finer("Clearing transaction id: " + tId + " Handler: "
                    + handler);
    }
    
    /**
     * Send data to the peer or the relay.
     * 
     * @param buffer Send data to the peer or the relay.
     */
    public abstract void send(ByteBuffer buffer);

    /**
     * if this connection is stream or datagram.
     * 
     * @return true if this stun connection is a stream (TCP/TLS)
     */
    public abstract boolean isStream();
    
    /**
     * Send data to the peer or the relay.
     * 
     * @param data
     *            The bytes to send.
     */
    public void send(byte[] data)
    {
        send(ByteBuffer.wrap(data));
    }

    /**
     * Response received from the peer.
     * 
     * @param response
     *            Response to handle
     */
    @Override
    public void responseReceived(StunResponse response)
    {
        TransactionId tId = new TransactionId(response.getTransactionId());

        // if the response does not contain the correct authentication handler.
        if (!response.isAuthenticated() && 
             (AuthenticationManager.instance().getRequestEncriptionKey(tId) != null) )
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.finer("Authentication failed for response: " + response);
            }
            return;
        }
        else 
        {
            // The key is removed before dispatch, so each transaction is authenticated only once.
            AuthenticationManager.instance().removeRequestEncriptionKey(tId);
        }
        
        // Removing the handler makes delivery one-shot: duplicate responses with the same ID find
        // no handler.
        ResponseHandler responseHandler = _responseHandlers.remove(tId);
        if (responseHandler != null)
        {
            if (logger.isLoggable(Level.FINER))
                logger.finer("Received response for transaction id: " + tId
                        + " Handler: " + responseHandler);
            responseHandler.handleResponse(response);
        }
        else
        {
            if (logger.isLoggable(Level.FINER))
                logger.finer("Could not find Response Handler for transaction id: "
                        + tId);
        }
    }   
}
