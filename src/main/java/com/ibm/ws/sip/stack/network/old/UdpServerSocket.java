/*
 * Runs one UDP listening point as a bound DatagramSocket served by two threads. The inbound thread
 * receives datagrams and hands each one to a fresh UdpSocket for the sending peer. The outbound
 * thread dequeues write intentions and runs them, and those intentions send through safeSend. bind
 * creates the socket and starts both threads; unbind marks both threads stopped, wakes the
 * outbound one and closes the socket, which ends a receive blocked in runInbound. Both run loops
 * read their thread field once at entry, so a later bind can install new threads without the old
 * loops seeing them.
 */
package com.ibm.ws.sip.stack.network.old;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.network.BaseDatagramServerSocket;
import com.ibm.ws.sip.stack.network.Intention;
import com.ibm.ws.sip.stack.transport.OutboundContext;
import com.ibm.ws.sip.stack.transport.SipSocket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;

class UdpServerSocket extends BaseDatagramServerSocket implements InboundRunnable, OutboundRunnable
{
  private static final java.util.logging.Logger s_log = Logger.getLogger(UdpServerSocket.class);

  private DatagramSocket m_datagramSocket = null;
  /**
   * Field initializers run after the super constructor, so getProvider() here already sees the
   * provider passed to super. Datagrams longer than this size are truncated on receive, and the
   * same size is requested for the socket's send and receive buffers.
   */
  private final int m_bufferSize = getProvider().getConfig().getUdpBufferSize();
  private volatile InboundServerThread m_inboundThread;
  private volatile OutboundServerThread m_outboundThread;
  /**
   * One packet object is reused by every safeSend call, and its data and address are reset on each
   * send, so sends through it must not overlap.
   */
  private final DatagramPacket m_outboundPacket = new DatagramPacket(new byte[0], 0);

  UdpServerSocket(final ListeningPointImpl listeningPoint, final SipProviderImpl provider)
  {
    super(listeningPoint, provider);

    // The threads are only created here; bind is what starts them.
    final String inboundThreadName = "SipStackUdpInbound-" + listeningPoint;
    final String outboundThreadName = "SipStackUdpOutbound-" + listeningPoint;
    m_inboundThread = new InboundServerThread(this, inboundThreadName);
    m_outboundThread = new OutboundServerThread(this, outboundThreadName);
  }

  private InetSocketAddress getLocalAddress()
  {
    // For a bind to port 0, this gives the port the system picked, and bind returns it to the
    // caller.
    final SocketAddress socketAddress = m_datagramSocket.getLocalSocketAddress();
    if (socketAddress == null)
    {
      throw new RuntimeException("null local socket address");
    }
    else if (!(socketAddress instanceof InetSocketAddress))
    {
      throw new RuntimeException("expected [" + InetSocketAddress.class.getName() + "] but got [" +
                                 socketAddress.getClass().getName() + ']');
    }
    return (InetSocketAddress)socketAddress;
  }

  @Override
  protected SipSocket instantiateSocket(final InetSocketAddress remoteAddress)
      throws IOException
  {
    return new UdpSocket(this, remoteAddress);
  }

  @Override
  public boolean isStartStopSafe()
  {
    return Starter.instance().isStartStopSafe();
  }

  @Override
  public void queueStartIntention()
  {
    Starter.instance().queueStartIntention(this);
  }

  @Override
  public void queueStopIntention()
  {
    Starter.instance().queueStopIntention(this);
  }

  @Override
  public InetSocketAddress bind(final InetSocketAddress localAddress)
      throws IOException
  {
    // Each bind creates an already-bound socket. Unbind closed the old socket and stopped the
    // threads, so a later bind also makes new threads.
    if (m_datagramSocket != null)
    {
      m_inboundThread = new InboundServerThread(this, "SipStackUdpInbound-" + getListeningPoint());
      m_outboundThread = new OutboundServerThread(this, "SipStackUdpOutbound-" + getListeningPoint());
    }
    // Constructing with an address binds at once, so a bind failure throws IOException before
    // either thread starts.
    m_datagramSocket = new DatagramSocket(localAddress);
    m_datagramSocket.setReceiveBufferSize(m_bufferSize);
    m_datagramSocket.setSendBufferSize(m_bufferSize);

    m_inboundThread.start();
    m_outboundThread.start();

    return getLocalAddress();
  }

  @Override
  public void unbind()
      throws IOException
  {
    m_inboundThread.notRunning();
    m_outboundThread.notRunning();
    // The outbound loop may be waiting in dequeueIntention; waking it lets the loop see notRunning
    // and exit.
    m_outboundThread.wakeup();

    // Closing makes a receive blocked in runInbound throw, and the loop treats that as the stop
    // signal because its thread is no longer running.
    m_datagramSocket.close();
  }

  @Override
  public boolean isSendSafe()
  {
    return m_outboundThread.isSendSafe();
  }

  @Override
  public void queueWriteIntention(final OutboundContext outboundContext)
  {
    m_outboundThread.queueWriteIntention(this, outboundContext);
  }

  @Override
  public void safeSend(final ByteBuffer src, final InetSocketAddress remoteAddress)
      throws IOException
  {
    // Only heap buffers are accepted, because the packet needs the backing array.
    if (!src.hasArray())
    {
      throw new IllegalArgumentException("buffer with no array [" + src + ']');
    }

    final byte[] buf = src.array();
    final int offset = src.position();
    // The packet indexes the backing array directly, so the buffer's own arrayOffset is added to
    // its position. Example: arrayOffset 10, position 4 and remaining 20 send array bytes 14
    // through 33.
    final int arrayOffset = src.arrayOffset() + offset;
    final int length = src.remaining();

    m_outboundPacket.setData(buf, arrayOffset, length);
    m_outboundPacket.setSocketAddress(remoteAddress);
    m_datagramSocket.send(m_outboundPacket);

    // The whole remaining range goes out in one datagram, so the buffer is marked consumed; in the
    // example above, position moves from 4 to 24, which is the limit.
    src.position(offset + length);
  }

  @Override
  public void requestWritePermission()
  {
    // Permission is granted at once, so a queued write never waits, and ceaseWritePermission has
    // nothing to undo.
    writePermitted();
  }

  @Override
  public void ceaseWritePermission()
  {
    // No-op
  }

  @Override
  @SuppressWarnings("boxing")
  public void runInbound()
  {
    if (s_log.isLoggable(Level.INFO))
    {
      s_log.log(Level.INFO, "UDP server socket inbound thread started [" + this + ']');
    }

    // The receive buffer and packet are allocated once per run of the thread and reused for every
    // datagram.
    final byte[] buf = new byte[m_bufferSize];
    final DatagramPacket packet = new DatagramPacket(buf, m_bufferSize);
    // A bind after unbind replaces the thread, so this loop checks the thread it runs on.
    final InboundServerThread thread = m_inboundThread;

    while (thread.isRunning())
    {
      try
      {
        m_datagramSocket.receive(packet);
      }
      catch (IOException e)
      {
        // An exception while the thread is still running is a real receive error; otherwise it
        // came from unbind closing the socket. Either way the loop ends.
        if (thread.isRunning())
        {
          if (s_log.isLoggable(Level.FINE))
          {
            s_log.logp(Level.FINE, s_log.getName(), "runInbound",
                       "error receiving datagram on [" + this + ']', e);
          }
        }
        else if (s_log.isLoggable(Level.FINER))
        {
          s_log.logp(Level.FINER, s_log.getName(), "runInbound",
                     "Receive thread terminated on [" + this + ']');
        }

        // TODO: Restart the inbound thread if it exits unexpectedly.
        // Determine what happened first.
        break;
      }

      final int length = packet.getLength();
      // buf is overwritten by the next receive, so the datagram is copied into a pooled buffer of
      // its exact length. Position 0 and limit length expose just those bytes to the reader.
      final SipByteBuffer sipBuffer = ByteBufferPool.instance().getSipBuffer(length);
      sipBuffer.append(buf, 0, length);
      sipBuffer.position(0);
      sipBuffer.limit(length);

      final SocketAddress socketAddress = packet.getSocketAddress();
      // TODO: Cache or reuse UdpSocket instances.
      if (socketAddress == null)
      {
        final String msg = "null remote socket address";
        if (s_log.isLoggable(Level.SEVERE))
        {
          s_log.log(Level.SEVERE, msg);
        }
        throw new RuntimeException(msg);
      }
      else if (!(socketAddress instanceof InetSocketAddress))
      {
        final String msg = "expected [" + InetSocketAddress.class.getName() + "] but got [" +
            socketAddress.getClass().getName() + ']';
        if (s_log.isLoggable(Level.SEVERE))
        {
          s_log.log(Level.SEVERE, msg);
        }
        throw new RuntimeException(msg);
      }

      final InetSocketAddress remoteAddress = (InetSocketAddress)socketAddress;
      // Each datagram gets its own UdpSocket carrying the sender's address, so a reply goes back
      // to that peer through this server socket.
      final UdpSocket socket = new UdpSocket(this, remoteAddress);
      socket.onReceived(sipBuffer);
    }

    if (s_log.isLoggable(Level.INFO))
    {
      s_log.log(Level.INFO, "UDP server socket inbound thread stopped [" + this + ']');
    }
  }

  @Override
  public void runOutbound()
  {
    if (s_log.isLoggable(Level.INFO))
    {
      s_log.log(Level.INFO, "UDP server socket outbound thread started [" + this + ']');
    }

    // A bind after unbind replaces the thread, so this loop serves the thread it runs on.
    final OutboundServerThread thread = m_outboundThread;

    while (thread.isRunning())
    {
      final Intention intention = thread.dequeueIntention();
      // A null means no intention was returned; the loop rechecks isRunning before waiting again,
      // so a stop during the wait ends it.
      if (intention == null)
      {
        continue;
      }

      try
      {
        intention.run();
      }
      catch (Exception e)
      {
        if (s_log.isLoggable(Level.FINE))
        {
          s_log.logp(Level.FINE, s_log.getName(), "runOutbound",
                     "exception caught in [" + this + ']', e);
        }
      }
    }

    if (s_log.isLoggable(Level.INFO))
    {
      s_log.log(Level.INFO, "UDP server socket outbound thread stopped [" + this + ']');
    }
  }
}
