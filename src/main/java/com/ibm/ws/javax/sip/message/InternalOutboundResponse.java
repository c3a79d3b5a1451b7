package com.ibm.ws.javax.sip.message;

import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;

/**
 * Outbound responses are those which are created internally and do not conform to the jain model.
 */
public class InternalOutboundResponse implements InternalMessage {
	/**
	 * The serialized response is held as given, and serialize() hands out this same reference.
	 * Anyone writing the returned buffer shares it with this object.
	 */
	private final SipByteBuffer m_buffer;
    private final int m_statusCode;

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#isRequest() */
    @Override
    public boolean isRequest() {
        // This type always represents a response, never a request.
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#isEmpty() */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getCSeqNumber() */
    @Override
    public long getCSeqNumber() {
        // No headers are parsed from the buffer. The header getters therefore return 0, null or
        // false, and hasVia() and hasCSeq() report false. Callers should check those before
        // relying on any header value.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getCSeqMethod() */
    @Override
    public String getCSeqMethod() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getMethod() */
    @Override
    public String getMethod() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getTopViaBranch() */
    @Override
    public CharSequence getTopViaBranch() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getResponseAddress() */
    @Override
    public byte[] getResponseAddress() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getResponsePort() */
    @Override
    public int getResponsePort() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#hasTopViaAlias() */
    @Override
    public boolean hasTopViaAlias() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#setTopViaReceivedRportParameters(byte[], int) */
    @Override
    public void setTopViaReceivedRportParameters(byte[] remoteAddress, int remotePort) {}

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#hasVia() */
    @Override
    public boolean hasVia() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#hasCSeq() */
    @Override
    public boolean hasCSeq() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getSentByAddress() */
    @Override
    public CharSequence getSentByAddress() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getSentByPort() */
    @Override
    public int getSentByPort() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#isSentByIpAddress() */
    @Override
    public boolean isSentByIpAddress() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#isSentByIpEquals(byte[]) */
    @Override
    public boolean isSentByIpEquals(byte[] checkIp) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#isSentByAddressEquals(java.lang.String) */
    @Override
    public boolean isSentByAddressEquals(String address) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getViaTransport() */
    @Override
    public String getViaTransport() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getCallId() */
    @Override
    public CharSequence getCallId() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getFromTag() */
    @Override
    public CharSequence getFromTag() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getToTag() */
    @Override
    public CharSequence getToTag() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getContentLengthValue() */
    @Override
    public int getContentLengthValue() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getBodySize() */
    @Override
    public int getBodySize() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#setBodySize(int) */
    @Override
    public void setBodySize(int bodySize) {}

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#toJain() */
    @Override
    public MessageImpl toJain() {
        // There is no JAIN model for this message. Callers that convert with toJain() receive null
        // and must handle it.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#createResponse(int, java.lang.String) */
    @Override
    public SipByteBuffer createResponse(int statusCode, String reason) {
        // A response cannot be answered, so this always returns null. The interface also uses null
        // to signal an internal error.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#ensureMaxForwards(int) */
    @Override
    public void ensureMaxForwards(int maxForwardsDefaultValue) {}

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#serialize() */
    @Override
    public SipByteBuffer serialize() {
        // This returns the buffer given to the constructor, not a copy.
        return m_buffer;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#write(com.ibm.ws.sip.stack.buffers.SipByteBuffer) */
    @Override
    public void write(SipByteBuffer buffer) {}

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#writeCompact(com.ibm.ws.sip.stack.buffers.SipByteBuffer) */
    @Override
    public int writeCompact(SipByteBuffer compact) {
        // Nothing is written, and 0 is reported as the size consumed.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#writeRequestUri(com.ibm.ws.sip.stack.util.SipAppendable) */
    @Override
    public boolean writeRequestUri(SipAppendable requestUriOut) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#writeTopViaValue(com.ibm.ws.sip.stack.util.SipAppendable) */
    @Override
    public boolean writeTopViaValue(SipAppendable topViaOut) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#writeFromHeader(com.ibm.ws.sip.stack.util.SipAppendable) */
    @Override
    public boolean writeFromHeader(SipAppendable fromOut) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#writeToHeader(com.ibm.ws.sip.stack.util.SipAppendable) */
    @Override
    public boolean writeToHeader(SipAppendable toOut) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#validate() */
    @Override
    public SipByteBuffer validate() {
        // Under the interface contract, null means valid. This message is therefore always treated
        // as valid without any parsing.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#isAck() */
    @Override
    public boolean isAck() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#summary() */
    @Override
    public String summary() {
        // This is a fixed text. It does not include the status code.
        return "internal response";
    }

    /**
     * Create an internal outbound response.
     * 
     * @param response
     *            the serialized response
     * @param statusCode
     *            the status code for the response
     */
    public InternalOutboundResponse(SipByteBuffer response, int statusCode) {
        // The buffer is not parsed, so the status code is kept separately. getStatusCode() is the
        // only header-derived query here that returns a real value.
        m_buffer = response;
        m_statusCode = statusCode;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.javax.sip.message.InternalMessage#getStatusCode() */
    @Override
    public int getStatusCode() {
        return m_statusCode;
    }

	/**
	 * The methods from here on are not part of InternalMessage. None of them carries any state.
	 */
	public CharSequence getTransactionId() {
		return null;
	}
	
	/**
	 * The arguments are discarded, so getRemoteAddress() and getTransport() still return null
	 * afterwards.
	 */
	public void setRemote(String remoteAddress, int remotePort, String protocol) {}
	
	public String getRemoteAddress() {
		return null;
	}
	
	/**
	 * This returns -1, while getResponsePort() returns 0. Callers must not treat these two
	 * defaults as interchangeable.
	 */
	public int getRemotePort() {
		return -1;
	}
	
	public String getTransport() {
		return null;
	}
	
	public boolean isMessageSentEventEnabled() {
		return false;
	}
}
