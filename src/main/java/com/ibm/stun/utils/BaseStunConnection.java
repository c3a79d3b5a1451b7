package com.ibm.stun.utils;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.stun.messages.StunIndication;
import com.ibm.stun.messages.StunMessage;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives data from a remote peer and dispatches STUN requests, responses,
 * indications and other data to the overridable handler methods.
 */
public abstract class BaseStunConnection implements ConnectionListener
{
    private static final String CLASS_NAME = BaseStunConnection.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    protected Usage _usage = null;
    
    /**
     * Manage the stun client users passwords (if any). 
     */
    private PasswordsManager _psManager = null;
    
    /**
     * Class Constructor.
     * 
     * @param usage specify the Usage session usage.
     * 
     * @param psManager manager of stun client users passwords.
     */
    public BaseStunConnection(Usage usage, PasswordsManager psManager)
    {
        _usage = usage;
        _psManager = psManager;
    }

    /**
     * Data received from the peer or the relay. If the data is a STUN message,
     * it is dispatched by its message class. Otherwise it is handled as data.
     * 
     * @param connection
     *            The connection that the data is received from.
     * @param data
     *            The Data received.
     */
    @Override
    public void onData(ClientConnection connection, ByteBuffer data)
    {
        try
        {
            // check if this is a stream (TCP, TLS) connection...
            if (connection.isStream())
            {
                // A stream read can hold several messages or part of one; each handleBuffer call
                // must consume one complete message or the loop never ends.
                while (StunMessage.isCompleteMessage(data))
                    handleBuffer(connection, data);
            }
            else
            {
                // A datagram is handled once; any unconsumed bytes are dropped by handleBuffer.
                handleBuffer(connection, data);
            }
        }
        catch (Exception ex)
        {
            if (logger.isLoggable(Level.SEVERE))
                logger.log(Level.SEVERE, "Exception in BaseStunConnection: onData() !!!", ex);
        }
    }

    /**
     * Expects data positioned at the start of a message; on return the position has moved past
     * whatever was consumed.
     */
    private void handleBuffer(ClientConnection connection, ByteBuffer data)
    {
        // check if we have a STUN message
        boolean isStunMsg = StunMessage.isStunMessage(data);
        boolean isCompleteMsg = StunMessage.isCompleteMessage(data);

        // Check when its a complete STUN message
        if (isCompleteMsg && isStunMsg)
        {
            int start = data.position();
            StunMessage message = StunMessage.createStunMessage(connection,
                    data, _usage, _psManager);

            // message recognized properly ???
            if (message != null)
            {
                // switch the message type
                switch (message.getType().getMessageClass())
                {
                    case REQUEST:
                        handleRequest(connection, (StunRequest) message);
                        break;

                    case INDICATION:
                        handleIndication(connection, (StunIndication) message);
                        break;

                    case SUCCSESS_RESPONSE:
                    case ERROR_RESPONSE:
                        handleResponse(connection, (StunResponse) message);
                        break;
                }
            }
            else
            {   // message recognize but not consumed 
                // A complete message that createStunMessage leaves unread (an unknown type) is
                // skipped, so TCP goes on with the next message; UDP drops the rest.
                if (data.position() == start)
                    data.position(start + 20 + (data.getShort(start + 2) & 0xFFFF));
                isCompleteMsg = false;
                
                if(logger.isLoggable(Level.FINE))
                    logger.fine("incomplete STUN message detected.");
            }  
        }
        else if (!isStunMsg)
        {   // this is a data to deal with
            // Anything that is not STUN is passed on as data or ChannelData.
            handleData(connection, data);
        }
        
        // extension message not complete...
        if (isStunMsg && !isCompleteMsg)
        {
            if (connection.isStream())
            {
                // this is TCP so we'll wait for the next bytes to complete the mess
                if (logger.isLoggable(Level.FINEST))
                    logger.finest("incomplete TCP STUN message. will wait.");
            }
            else
            {
                // do nothing, just drop (UDP)
                if (logger.isLoggable(Level.FINER))
                    logger.finer("incomplete UDP STUN message dropped.");
                
                // Moving the position to the limit discards the rest of the datagram so it is not
                // parsed again.
                data.position(data.limit());
            }
        }
    }

    /**
     * Handles a Data message received from the peer or the relay, or invalid
     * stun message.
     * 
     * @param data
     *            The Data received.
     */
    private void handleData(ClientConnection connection, ByteBuffer data)
    {
        // check if we support data messages (for clients)
        if (this.isMixedConnection())
        {
            if (logger.isLoggable(Level.FINER))
                logger.finer("Received Data from: " + connection.getRemoteAddress() + "\n"
                        + DataUtils.byteBufferToString(data));
            dataReceived(data);
        }
        else if (StunMessage.isCompleteMessage(data)
                        && StunMessage.isChannelDataMessage(data))
        {
            if (logger.isLoggable(Level.FINER))
                logger.finer("Received ChannelData from: " + connection.getRemoteAddress() + "\n"
                                + DataUtils.byteBufferToString(data));
            channelDataReceived(connection, data);
        }
        else if (connection.isStream() && !StunMessage.isCompleteMessage(data)
                && StunMessage.isChannelDataMessage(data))
        {
            // tcp chunked ChannelData messages
            if (logger.isLoggable(Level.FINER))
                logger.finer("TCP will wait for more channel data...");
        }
        else
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                StringBuffer buffer2Print = new StringBuffer(100);
                buffer2Print.append("Received invalid STUN message:");
                buffer2Print.append(DataUtils.byteBufferToString(data, 50));
                // The byte count is limit minus 50 even when the buffer is shorter, so the figure
                // can be negative.
                buffer2Print.append(" more ").append(data.limit()-50).append("bytes - omitted.");
                
                if (data.limit() > 300 && !connection.isStream())
                    buffer2Print.append(" the size of the packet is not typical for VOIP RTP payload. " +
                    		"expecting small packets of 10-230 bytes\n");
                
                logger.severe(connection.getRemoteAddress() + 
                		"\n" + buffer2Print.toString()
                		);
            }
            // An unrecognised payload on a stream closes the connection; the framing can no longer
            // be trusted.
            if (connection.isStream())
                connection.close();
            
            // we drop !!!
            data.position(data.limit());
        }
    }

    /**
     * handleIndication received from the peer or the relay.
     * 
     * @param indication
     *            indication to handleRequest
     */
    private void handleIndication(ClientConnection connection, StunIndication indication)
    {
        if (logger.isLoggable(Level.FINER))
            logger.finer("Received a STUN indication from: " + connection.getRemoteAddress() + "\n"
                    + indication.toString());

        // Check the usage to see if we need to handleRequest unsupported
        // indications
        if (_usage != null)
        {
            // If we do not support this indication and should ignore - lets
            // skip processing
            if (!_usage.isIndicationSupported(indication.getType().getMethod()))
            {
                if (logger.isLoggable(Level.FINER))
                    logger.finer("This STUN Indication is not supported. Ignoring");

                return;
            }

            // find to see what is the indication authentication type
            Usage.AuthenticationType type = _usage
                    .getIndicationAuthenticationType(indication.getType().getMethod());

            // Ignore indication if it is not authenticated
            if (type != Usage.AuthenticationType.NONE && !indication.isAuthenticated())
            {
                if (logger.isLoggable(Level.FINER))
                    logger.finer("This STUN Indication is not Authenticated. Ignoring");

                return;
            }
        }

        // is there any unknown attributes???
        List<Short> unknownAttributes = indication.getUnknownAttributes();
        // Unknown comprehension-required attributes make the indication be ignored silently, since
        // indications get no error response.
        if (unknownAttributes != null)
        {
            if (logger.isLoggable(Level.FINER))
                logger.finer("Received an indication with unknown attributes: "
                        + unknownAttributes);

            return;
        }

        // Give callback to the user of the class
        indicationReceived(indication);
    }

    /**
     * handleRequest received from the peer or the relay.
     * 
     * @param request
     *            request to handleRequest
     */
    private void handleRequest(ClientConnection connection, StunRequest request)
    {
        if (logger.isLoggable(Level.FINER))
            logger.finer("Received a STUN request from: " + connection.getRemoteAddress()
                    + "\n" + request.toString());

        // Check the usage to see if we need to handle this request
        if (_usage != null)
        {
            // Return error if we do not support this request
            if (!_usage.isSupported(request.getType().getMethod()))
            {
                if (logger.isLoggable(Level.FINER))
                    logger.finer("This STUN Request is not supported here. Returning error.");

                // Unsupported methods get a 400 before authentication is checked.
                request.sendErrorMessage(400, "Bad Request - Request not supported");
                return;
            }

            // find to see what is the authentication type
            Usage.AuthenticationType type = _usage.getAuthenticationType(request.getType().getMethod());

            // check that this request should be authenticated
            if (type != Usage.AuthenticationType.NONE && !request.isAuthenticated())
            {
                if (logger.isLoggable(Level.FINER))
                    logger.finer("This STUN Request is not Authenticated. Returning error.");

                // This plain 401 has no realm or nonce; sendAuthenticationError adds them for
                // long-term usage.
                request.sendErrorMessage(401, "Unauthorized");
                return;
            }
        }

        // do we need to send an error for unknown attributes???
        List<Short> unknownAttributes = request.getUnknownAttributes();
        // A 420 lists the unknown attributes so the peer knows which ones were not understood.
        if (unknownAttributes != null)
        {
            // send the failure
            request.sendErrorMessage(420, "Unknown Attribute", unknownAttributes);

            if (logger.isLoggable(Level.FINER))
                logger.finer("Received a request with unknown attributes: "
                        + unknownAttributes);

            return;
        }

        // give it to the handler
        requestReceived(request);
    }

    /**
     * handleResponse received from the peer or the relay.
     * 
     * @param response
     *            Response to handle
     */
    private void handleResponse(ClientConnection connection, StunResponse response)
    {
        if (logger.isLoggable(Level.FINER))
            logger.finer("Received a STUN response from: " + connection.getRemoteAddress()
                    + "\n" + response.toString());

        responseReceived(response);
    }

    /**
     * If client implements ChannelBind the parameters are set here to allow
     * handling both STUN messages and ChannelData and Data messages.
     * 
     * @return <code>true</code> if connection supports both STUN messages and
     *         ChannelData and direct Data messages.
     */
    public boolean isMixedConnection()
    {
        // Subclasses return true to have non-STUN bytes passed to dataReceived instead of being
        // tested as ChannelData.
        return false;
    }

    /****************************************************** OVERRIDE BELOW ****************************************************************************/
    /****************************************************** OVERRIDE BELOW ****************************************************************************/
    /*************************************************************************************************************************************************/

    /**
     * The other peer sent a Data message, this only applies for a client or
     * server which does ChannelBind. May be called.
     * 
     * @param data
     *            The data received.
     */
    public void dataReceived(ByteBuffer data)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.warning("Do not support DATA messages");
    }

    /**
     * The other peer sent a ChannelData message, this only applies for a client
     * or server which does ChannelBind. May be called.
     * 
     * @param channelData
     *            The channel data received.
     */
    public void channelDataReceived(ClientConnection connection, ByteBuffer channelData)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.warning("Do not support ChannelData messages");
    }

    /**
     * The other peer sent the following request. May be called. If the message
     * requires a response to be sent, <code>sendResponse()</code> must be
     * called.
     * 
     * @param request
     *            The request that is received and that needs to be processed.
     */
    public void requestReceived(StunRequest request)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.warning("Do not support Requests messages");
        
        // By default every request is answered with a 500; subclasses that handle requests must
        // override this.
        request.sendErrorMessage(500, "Internal Error - do not support STUN requests");
    }

    /**
     * The other peer sent a response to a request. May be called.
     * 
     * @param response
     *            The response that is received.
     */
    public void responseReceived(StunResponse response)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.warning("Do not support Responses messages");
    }

    /**
     * We received the following indication. May be called
     * 
     * @param indication
     *            The indication that is received.
     */
    public void indicationReceived(StunIndication indication)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.warning("Do not support Indication messages");
    }

    @Override
    public void onClosed(ClientConnection connection)
    {
    }

    @Override
    public void onConnected(ClientConnection connection)
    {
    }

    @Override
    public void onConnectFailed(ClientConnection connection)
    {
    }

    @Override
    public void onSendCompleted(ClientConnection connection)
    {
    }
}
