package com.ibm.stun.messages;

import com.ibm.stun.attributes.ErrorCodeAttribute;
import com.ibm.stun.attributes.FingerprintAttribute;
import com.ibm.stun.attributes.MessageIntegrityAttribute;
import com.ibm.stun.attributes.NonceAttribute;
import com.ibm.stun.attributes.RealmAttribute;
import com.ibm.stun.attributes.SoftwareAttribute;
import com.ibm.stun.attributes.StunAttribute;
import com.ibm.stun.attributes.UnknownAttributesAttribute;
import com.ibm.stun.utils.SecurityUtils;
import com.ibm.stun.utils.Usage;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Base class for all STUN requests types. Provides utility methods for sending
 * common STUN responses.
 */
public abstract class StunRequest extends StunMessage
{
    /**
     * Constructor
     * 
     * @param messageType
     */
    protected StunRequest(MessageType messageType)
    {
        super(messageType);
    }

    /**
     * Sends an error response with the given error code and error reason.
     * 
     * @param code  error code
     * @param errorMessage  error reason text.
     */
    public void sendErrorMessage(int code, String errorMessage)
    {
        sendErrorMessage(code, errorMessage, null, null);
    }

    /**
     * Sends an error response with the given error code, error reason, and
     * optional attribute.
     * 
     * @param code The error code.
     * @param errorMessage The error reason text.
     * @param attribute additional attribute to add to the response.
     */
    public void sendErrorMessage(int code, String errorMessage,
            StunAttribute attribute)
    {
        sendErrorMessage(code, errorMessage, null, attribute);
    }

    /**
     * Sends an error response with the given error code, error reason, and
     * unknown attributes.
     * 
     * @param code The error code.
     * @param errorMessage The error reason text.
     * @param attributes list of "unknown attributes" to be sent with the error.
     */
    public void sendErrorMessage(int code, String errorMessage,
            List<Short> attributes)
    {
        sendErrorMessage(code, errorMessage, attributes, null);
    }

    /**
     * Sends an error response with the given error code, error reason, unknown
     * attributes and optional attribute. This is the method that does all
     * the work for the above three error methods.
     * 
     * @param type
     *            The error code
     * 
     * @param errorMessage
     *            The error reason text
     * @param unknownAttributes
     *            list of "unknown attributes" to be sent with the error
     * @param attribute
     *            additional attribute to add to the response
     */
    protected void sendErrorMessage(int type, String errorMessage,
            List<Short> unknownAttributes, StunAttribute attribute)
    {
        // The fixed 200-byte buffer must hold the header, the error code attribute and any
        // optional attributes; a long reason text or many unknown attributes can overflow it, and
        // ByteBuffer then throws BufferOverflowException.
        ByteBuffer response = ByteBuffer.allocate(200);

        // create response
        response.putShort((short) (_messageType.getType() | 0x110));
        // The length field is written as zero here and patched at the end, once the total
        // attribute size is known.
        int lengthPosition = response.position();
        response.putShort((short) 0);
        // Header order is fixed: type (2 bytes), length (2), magic cookie (4), then the
        // transaction ID, making the 20-byte header the length excludes.
        response.putInt(_magicCookie);
        response.put(_transactionId);

        // Error code attribute goes first so that the optional attributes follow it in the body.
        ErrorCodeAttribute.dump(response, (short) type, errorMessage);

        if (unknownAttributes != null)
        {
            UnknownAttributesAttribute.dump(response, unknownAttributes);
        }

        if (attribute != null)
        {
            attribute.dump(response);
        }

        // update length (excluding the 20 byte message header)
        response.putShort(lengthPosition,
                (short) (response.position() - 20));

        // Flip so the send starts at offset 0 and stops at the last byte written.
        response.flip();

        sendResponse(response);
    }

    /**
     * Sends an authentication error response with the realm and nonce if Long
     * term credential is used.
     * 
     * @param usage  the usage for this STUN request. 
     */
    public void sendAuthenticationError(Usage usage)
    {
        // Same 200-byte limit as sendErrorMessage; realm and nonce lengths must fit after the 401
        // attribute.
        ByteBuffer response = ByteBuffer.allocate(200);

        // create response
        response.putShort((short) (_messageType.getType() | 0x110));
        int lengthPosition = response.position();
        response.putShort((short) 0);
        response.putInt(_magicCookie);
        response.put(_transactionId);

        ErrorCodeAttribute.dump(response, (short) 401, "Unauthorized");

        // Realm and nonce are added only when the method uses long-term credentials; for other
        // types the 401 carries just the error code.
        if (usage.getAuthenticationType(_messageType.getMethod()) == Usage.AuthenticationType.LONG_TERM)
        {
            RealmAttribute.dump(response, SecurityUtils.getRealm());
            NonceAttribute.dump(response, SecurityUtils.getCurrentNonce());
        }

        // update length (excluding the 20 byte message header)
        response.putShort(lengthPosition,
                (short) (response.position() - 20));

        response.flip();

        sendResponse(response);
    }

    /**
     * Stubs the response header. Extensions can add their own attributes. The
     * encryption is done after the attribute is created and the finishResponse
     * is called to complete the message.
     * 
     * @return The ByteBuffer of the stubbed response.
     */
    public ByteBuffer generateResponse()
    {
        // The length field is left at zero and the buffer is not flipped; the caller appends
        // attributes and then calls finishResponse.
        ByteBuffer response = ByteBuffer.allocate(200);

        // create response
        short responseType = _messageType.getType();
        // Setting bit 0x100 turns the request type into its success-response class, e.g. 0x0001
        // becomes 0x0101; error responses use 0x110, giving 0x0111.
        responseType |= 0x100;
        response.putShort(responseType);
        response.putShort((short) 0);

        response.putInt(_magicCookie);
        response.put(_transactionId);

        return response;
    }

    /**
     * Allows extension to create error response.
     * 
     * @param errorCode
     *            The error code.
     * @param errorMessage
     *            A readable form of the error code.
     * 
     * @return The ByteBuffer containing the error response.
     */
    public ByteBuffer generateErrorResponse(int errorCode,
            String errorMessage)
    {
        // Like generateResponse, this leaves the length at zero and the buffer unflipped, for the
        // caller to finish with finishResponse.
        ByteBuffer response = ByteBuffer.allocate(200);

        // create response
        short responseType = _messageType.getType();
        responseType |= 0x110;
        response.putShort(responseType);
        response.putShort((short) 0);

        response.putInt(_magicCookie);
        response.put(_transactionId);

        ErrorCodeAttribute.dump(response, (short) errorCode,
                errorMessage);

        return response;
    }

    /**
     * Finish the creation of the response packet. If needed, add the software
     * attribute, calculate the HMAC, and add the fingerprint to the buffer.
     * 
     * @param buffer
     *            The response buffer.
     */
    public void finishResponse(ByteBuffer buffer)
    {
        // add software
        if (addSoftware())
            SoftwareAttribute.dump(buffer, "IBM Stun Server");

        // add integrity if needed
        if (_encryptionKey != null)
            MessageIntegrityAttribute.addMessageIntegrity(buffer,
                    _encryptionKey);

        // add the fingerprint if needed
        if (addFingerprint())
            FingerprintAttribute.addFingerprint(buffer);

        // make ready to be read
        buffer.flip();
    }

    /**
     * Sends the STUN response message.
     * 
     * @param response  response message buffer to be sent. 
     */
    public void sendResponse(ByteBuffer response)
    {
        // Sends the buffer from its current position to its limit, so it must already be flipped.
        _connection.send(response);
    }
}
