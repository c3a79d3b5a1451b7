package com.ibm.ws.javax.sip.message;

import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;

/**
 * An internal form of the header support methods defined by Message to support stack interfacing. It does not make sense to consider using the existing stack after the JAIN model is
 * initialized because of the shared references involved in the model.
 */
public interface InternalMessage {
    /**
     * Fields of an interface are implicitly public, static and final, so every implementation and
     * caller shares this one value. Several getters in this interface return CharSequence values
     * that share memory with message buffers. Callers must hold the buffer locks while using those
     * values and must not keep them afterwards. Methods documented as undefined for one kind of
     * message are not guarded. Implementations may return null, 0 or false placeholders for data
     * they do not hold.
     */
    static final int INITIAL_BUFFER_SIZE = 1024;

    /** @return True if the message is a request. */
    public boolean isRequest();

    /**
     * Some SIP stacks may produce empty messages that other elements need to interpret as a keepalive or an acknowledgement.
     * 
     * @return True if the message is empty.
     */
    public boolean isEmpty();

    /**
     * Method used optimized interogation of SIP message sequence numbers.
     * 
     * @return The CSeq message number as a normalized 64 bit integer value.
     */
    public long getCSeqNumber();

    /**
     * Method used to check the method of the CSeq header.
     * 
     * @return a string containing the method.
     */
    public String getCSeqMethod();

    /**
     * Method used to check the method of the SIP request. This method will behave undefined for a SIP response.
     * 
     * @return a string containing the method.
     */
    public String getMethod();

    /**
     * Method used to extract the branch of the top Via header. WARNING: Sharing memory with external buffers is done for performance reasons. Use the result very carefully.
     * 
     * @return the top Via branch.
     */
    public CharSequence getTopViaBranch();

    /**
     * Method used to determine the address where we should send a SIP response. This method will behave undefined for a SIP response.
     * 
     * @return the response address.
     */
    public byte[] getResponseAddress();

    /**
     * Method used to determine the port number where we should send a SIP response. This method will behave undefined for a SIP response.
     * 
     * @return the response port.
     */
    public int getResponsePort();

    /** @return True if the message has a top Via header with an alias parameter, false otherwise. */
    public boolean hasTopViaAlias();

    /**
     * Sets the received and rport parameter for the top via of the header. WARNING - This method should be called only when you are about to send the message. It should not be called twice.
     * 
     * @param remoteAddress
     *            external address from which the message was received.
     * @param remotePort
     *            external port from which the message was received.
     */
    public void setTopViaReceivedRportParameters(byte[] remoteAddress, int remotePort);

    /** @return True iff the message has at least one Via header. */
    public boolean hasVia();

    /**
     * Returns true if and only if this message has a CSeq header.
     * 
     * @return true if this message has a CSeq header.
     */
    public boolean hasCSeq();

    /**
     * Returns the address which identifies this message presumably by the via header.
     * 
     * @return the address.
     */
    public CharSequence getSentByAddress();

    /**
     * Returns the port number from the sent-by value of the via header.
     * 
     * @return the port as an integer.
     */
    public int getSentByPort();

    /**
     * @return True iff the sent by parameter in the via header contains an ip address.
     */
    public boolean isSentByIpAddress();

    /**
     * @param checkIp
     *            IP to check and see if the sentBy address matches.
     * @return True if the given IP address matches the IP address in the sent by field.
     */
    public boolean isSentByIpEquals(byte[] checkIp);

    /**
     * Returns true iff the address was present and sent by address was equal to the address value.
     * 
     * @param address
     *            The address to be compared to this address.
     * 
     * @return True if a match is found.
     */
    public boolean isSentByAddressEquals(String address);

    /**
     * Returns the transport parameter of the top Via header.
     * 
     * @return the transport parameter.
     */
    public String getViaTransport();

    /**
     * Gets the call id header field of this SIP message.
     * 
     * WARNING: it is up to the caller to ensure that the locks for the returned buffer are held while using the resulting value.
     * 
     * @return the returned call id header field value, or null if not found.
     */
    public CharSequence getCallId();

    /**
     * Returns the tag parameter of from header of this message.
     * 
     * WARNING: it is up to the caller to ensure that the locks for the returned buffer are held while using the resulting value.
     * 
     * @return the value of the from tag.
     */
    public CharSequence getFromTag();

    /**
     * Returns the tag parameter of to header of this message.
     * 
     * WARNING: it is up to the caller to ensure that the locks for the returned buffer are held while using the resulting value.
     * 
     * @return the value of the to tag.
     */
    public CharSequence getToTag();

    /**
     * Returns the binary content length of the message payload.
     * 
     * @return the message payload length.
     */
    public int getContentLengthValue();

    /** @return the size of the body as defined by the content length. */
    public int getBodySize();

    /**
     * Sets the body size.
     * 
     * @param bodySize
     *            the size of the body.
     */
    public void setBodySize(int bodySize);

    /**
     * Gets the status code of a response.
     * 
     * @return the status code.
     */
    public int getStatusCode();

    /**
     * Returns this SIP message in a JAIN model,
     * 
     * @return a JAIN model.
     */
    public MessageImpl toJain();

    /**
     * Ensure that the message contains a max forwards header.
     * 
     * @param maxForwardsDefaultValue
     *            The default value to use.
     */
    public void ensureMaxForwards(int maxForwardsDefaultValue);

    /**
     * Create a SIP response for the request. The caller should be aware that the response may be created without copying the request so ownership of the request should be transferred to the
     * response. Calling this method in circumstances where the request is likely to be used elsewhere should be avoided.
     * 
     * @param statusCode
     *            the status number of the request.
     * @param reason
     *            the reason phrase for the reqeust.
     * @return a serialized SIP response or null in the case of an internal error.
     */
    public SipByteBuffer createResponse(int statusCode, String reason);

    /**
     * Returns the wire value of this message. Ensure that the object is locked for valid results.
     * 
     * @return the serialized representation of the Message.
     */
    public SipByteBuffer serialize();

    /**
     * Writes the wire value of this message to the given buffer. Ensure that the object is locked for valid results.
     * 
     * @param buffer
     *            the buffer to write in.
     */
    public void write(SipByteBuffer buffer);

    /**
     * Write this SIP message in compact form. If this SIP message has pending updates the buffer may not be threadsafe. To avoid threading problems validate the message first and lock
     * the arguments.
     * 
     * @param compact
     *            the buffer to write in.
     * @return the size consumed writing the compact form.
     */
    public int writeCompact(SipByteBuffer compact);

    /**
     * Write the request uri for this message.
     * 
     * @param requestUriOut
     *            the buffer to write in.
     * @return true iff the uri could be written.
     */
    public boolean writeRequestUri(SipAppendable requestUriOut);

    /**
     * Write the top via header value into the given SipAppendable.
     * 
     * @param topViaOut
     *            the buffer to write in.
     * @return false if the fields were missing.
     */
    public boolean writeTopViaValue(SipAppendable topViaOut);

    /**
     * Write the from header value into the given SipAppendable.
     * 
     * @param fromOut
     *            the buffer to write in.
     * @return false if the fields were missing.
     */
    public boolean writeFromHeader(SipAppendable fromOut);

    /**
     * Write the to header value into the given SipAppendable.
     * 
     * @param toOut
     *            the buffer to write in.
     * @return false if the fields were missing.
     */
    public boolean writeToHeader(SipAppendable toOut);

    /**
     * Ensure that everything is parsed and valid.
     * 
     * @return null if valid, otherwise a SIP response buffer.
     */
    public SipByteBuffer validate();

    /** @return true iff this is an ACK request. */
    public boolean isAck();

    /** @return a summary of the message for debugging. */
    public String summary();
}
