package com.ibm.ws.sip.stack.transport;

import com.ibm.ws.sip.stack.dispatch.timer.FixedTimerEvent;
import com.ibm.ws.sip.stack.network.BaseStreamSocket;

/**
 * Timer for TCP/TLS keepalive. When it fires, the socket is notified of the
 * keepalive timeout.
 */
public class KeepaliveTimer extends FixedTimerEvent
{
    private final BaseStreamSocket m_socket;

    public KeepaliveTimer(BaseStreamSocket socket)
    {
        m_socket = socket;
    }

    @Override
    protected void executeTimer()
    {
        // Only tells the socket of the timeout; what happens next is up to the socket.
        m_socket.onKeepaliveTimeout();
    }

    public int getAffinity()
    {
        // A fixed -1 is returned for every keepalive timer, whatever the socket.
        return -1;
    }
}
