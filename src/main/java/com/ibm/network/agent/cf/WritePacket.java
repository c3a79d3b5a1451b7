/*
 * Pairs a destination with the pooled buffer to send; write() queues it, and flushWriteQueue
 * removes and sends it.
 */
package com.ibm.network.agent.cf;

import com.ibm.wsspi.buffermgmt.WsByteBuffer;

import java.net.InetSocketAddress;

public class WritePacket {

    private InetSocketAddress addr;
    private WsByteBuffer buffer;

    public WritePacket(InetSocketAddress addr, WsByteBuffer buffer) {
        this.addr = addr;
        this.buffer = buffer;
    }

    public WsByteBuffer getBuffer() {
        return buffer;
    }

    public InetSocketAddress getAddr() {
        return addr;
    }
}
