/*
 * Keeps the host, port and transport of a failed connection attempt alongside the message and
 * cause, so a handler catching a SipException can read the target; a byte-array host is turned
 * into a String before it is stored.
 */
package com.ibm.ws.sip.stack.transport;

import javax.sip.SipException;

/**
 * Exception that retains the address we are trying to connect to.
 */
public class SipIoException extends SipException
{
    private static final long serialVersionUID = -2546143905699919167L;

    private final String m_host;
    private final int m_port;
    private final String m_transport;

    public SipIoException( String message, Throwable cause,
            String host, int port, String transport )
    {
        super( message, cause );
        m_host = host;
        m_port = port;
        m_transport = transport;
    }

    public SipIoException( String message, Throwable cause,
            byte[] host, int port, String transport )
    {
        // The host bytes are decoded with the platform default charset, and a null array throws
        // NullPointerException here.
        this( message, cause, new String(host), port, transport );
    }

    public String getHost()
    {
        return m_host;
    }

    public int getPort()
    {
        return m_port;
    }

    public String getTransport()
    {
        return m_transport;
    }
}
