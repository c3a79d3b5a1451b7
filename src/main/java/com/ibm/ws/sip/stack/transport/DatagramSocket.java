package com.ibm.ws.sip.stack.transport;

import com.ibm.ws.sip.stack.buffers.SipByteBuffer;

/** Abstraction of a datagram based socket.
  */
public interface DatagramSocket extends SipSocket
{
    /**
     * Implementations define what the returned int means for the given buffer.
     */
    public int preprocess( SipByteBuffer buffer );
}
