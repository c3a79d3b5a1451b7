/*
 * Represents one remote UDP peer on top of a shared UdpServerSocket. It holds only the peer's
 * address, takes the local address and port from the server socket's listening point, and reports
 * the server socket as its owner for both the base and datagram lookups. close does nothing,
 * because the underlying DatagramSocket belongs to the server socket and is closed by its unbind.
 */
package com.ibm.ws.sip.stack.network.old;

import com.ibm.ws.sip.stack.network.BaseDatagramServerSocket;
import com.ibm.ws.sip.stack.network.BaseDatagramSocket;
import com.ibm.ws.sip.stack.network.BaseServerSocket;

import java.net.InetAddress;
import java.net.InetSocketAddress;

class UdpSocket extends BaseDatagramSocket
{
  private UdpServerSocket m_serverSocket;
  private InetSocketAddress m_remoteAddress;

  UdpSocket(final UdpServerSocket serverSocket, final InetSocketAddress remoteAddress)
  {
    m_serverSocket = serverSocket;
    m_remoteAddress = remoteAddress;
  }

  @Override
  public void close()
  {
    // No-op
  }

  @Override
  public BaseServerSocket getServerSocket()
  {
    return m_serverSocket;
  }

  @Override
  protected BaseDatagramServerSocket getDatagramServerSocket()
  {
    return m_serverSocket;
  }

  @Override
  public InetAddress getLocalAddress()
  {
    return m_serverSocket.getListeningPoint().getInetSocketAddress().getAddress();
  }

  @Override
  public InetAddress getRemoteAddress()
  {
    return m_remoteAddress.getAddress();
  }

  @Override
  public int getLocalPort()
  {
    return m_serverSocket.getListeningPoint().getInetSocketAddress().getPort();
  }

  @Override
  public int getRemotePort()
  {
    return m_remoteAddress.getPort();
  }

  @Override
  public InetSocketAddress getRemoteSocketAddress()
  {
    return m_remoteAddress;
  }
}
