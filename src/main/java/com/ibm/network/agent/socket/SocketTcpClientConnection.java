/*
 * Carries one TCP connection over a blocking java.net Socket with two daemon threads. The Reader
 * thread appends each chunk read from the socket to _dispatchBuff under the connection's monitor
 * and passes that buffer to MessageHandler.processData. The Writer thread waits on _queue, takes
 * everything queued at once, writes it and then reports onSendCompleted. send only queues data and
 * wakes the Writer. close queues a null marker, so the Writer closes the socket after writing the
 * buffers queued before the marker.
 */
package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.network.agent.connectivity.MessageHandler;
import com.ibm.network.agent.connectivity.StreamClientConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketTcpClientConnection extends SocketClientConnection implements StreamClientConnection {
  private static final String CLASS_NAME = SocketTcpClientConnection.class.getName();
  private static final Logger logger = Logger.getLogger(CLASS_NAME);

  protected Socket _socket;
  /**
   * Holds received bytes between position and limit; fillBuffer replaces it with a larger buffer
   * when a read does not fit.
   */
  ByteBuffer _dispatchBuff = ByteBuffer.allocate(4096);
  /**
   * Scratch array that each socket read lands in before the bytes are copied to _dispatchBuff.
   */
  byte[] _readBuf = new byte[8192];

  /**
   * Outgoing buffers, guarded by the list's own monitor; a null entry is the close marker.
   */
  List<ByteBuffer> _queue = new ArrayList<ByteBuffer>();

  /**
   * Wraps an already connected socket, such as one a server accepted, and starts both threads at
   * once, before any listener can be set.
   */
  public SocketTcpClientConnection(Socket socket) {
    _socket = socket;

    start();
  }

  protected SocketTcpClientConnection(InetSocketAddress destination, ConnectionListener listener) {
    setListener(listener);

    try {
      // A failed connect leaves _socket null; the threads are then not started and onConnectFailed
      // is reported.
      _socket = new Socket(destination.getHostName(), destination.getPort());

    } catch (IOException e) {
      e.printStackTrace();
      if (_listener != null) {
        _listener.onConnectFailed(this);
      }
      return;
    }

    start();

    if (_listener != null) {
      _listener.onConnected(this);
    }
  }

  @Override
  public InetSocketAddress getLocalAddress() {
    return (InetSocketAddress) _socket.getLocalSocketAddress();
  }

  @Override
  public InetSocketAddress getRemoteAddress() {
    return (InetSocketAddress) _socket.getRemoteSocketAddress();
  }

  @Override
  public boolean isSecured() {
    return false;
  }

  @Override
  public boolean isStream() {
    return true;
  }

  @Override
  public void send(ByteBuffer data) {
    synchronized (_queue) {
      _queue.add(data);
      _queue.notify();
    }
  }

  private void start() {
    // start the reader and writer threads
    Reader readerThread = new Reader();
    readerThread.setDaemon(true);
    readerThread.start();

    Writer writerThread = new Writer();
    writerThread.setDaemon(true);
    writerThread.start();
  }

  private class Reader extends Thread {
    @Override
    public void run() {
      try {
        InputStream in = _socket.getInputStream();

        while (true) {
          int numRead = 0;
          // At end of stream the connection is closed, the listener told and the loop ends.
          numRead = in.read(_readBuf);
          // A read of -1 means end of stream.
          if (numRead < 0) {
            close();
            if (null != _listener) {
              _listener.onClosed(SocketTcpClientConnection.this);
            }
            break;
          }

          if (numRead > 0) {
            synchronized (SocketTcpClientConnection.this) {
              fillBuffer(numRead);
            }

            if (logger.isLoggable(Level.FINER)) {
              logger
                  .finer((new StringBuilder("SocketTcpClientConnection.Reader.run After reading: ")).append(
                      DataUtils.byteBufferToString(_dispatchBuff)).toString());
            }

            // hand the buffered data to the message handler
            logger.info((new StringBuilder("Calling worker ")).append(numRead).toString());
            // _dispatchBuff itself is passed, not a copy, and fillBuffer keeps whatever lies
            // between its position and limit when it appends the next read.
            MessageHandler.processData(SocketTcpClientConnection.this, _listener, _dispatchBuff);
          }
        }

      } catch (IOException e) {
        e.printStackTrace();
      }

    }
  };

  /**
   * Appends numRead bytes from _readBuf after the unread bytes; free space is capacity minus limit
   * at the end plus position at the front. Example: capacity 4096, position 1000, limit 4000 and
   * numRead 2000 give 96 + 1000 = 1096 free, so a 6096-byte buffer takes the 3000 unread bytes and
   * the new 2000 land at 3000 to 5000.
   */
  private void fillBuffer(int numRead) {
    if (_dispatchBuff.capacity() - _dispatchBuff.limit() + _dispatchBuff.position() < numRead) {
      if (logger.isLoggable(Level.INFO)) {
        logger.info((new StringBuilder("resizing ICE TCP buffer: ")).append(_dispatchBuff.capacity() + numRead)
            .toString());
      }

      ByteBuffer tempBuff = ByteBuffer.allocate(_dispatchBuff.capacity() + numRead);
      tempBuff.put(_dispatchBuff);
      _dispatchBuff = tempBuff;
      _dispatchBuff.flip();
    } else if (_dispatchBuff.capacity() - _dispatchBuff.limit() < numRead) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("compacting TCP buffer.");
      }
      _dispatchBuff.compact();
      _dispatchBuff.limit(_dispatchBuff.position());
      _dispatchBuff.position(0);

    }
    // Opens the space after the data for writing, then sets limit to the new end and restores the
    // saved start, so the buffer again reads from the first unread byte.
    int pos = _dispatchBuff.position();
    _dispatchBuff.position(_dispatchBuff.limit());
    _dispatchBuff.limit(_dispatchBuff.capacity());

    _dispatchBuff.put(_readBuf, 0, numRead);
    _dispatchBuff.limit(_dispatchBuff.position());
    _dispatchBuff.position(pos);
  }

  private class Writer extends Thread {
    @Override
    public void run() {
      try {
        OutputStream out = _socket.getOutputStream();
        while (true) {
          List<ByteBuffer> batch;
          synchronized (_queue) {
            // Waits until send or close calls notify.
            if (_queue.isEmpty()) {
              _queue.wait();
            }

            // Copying the batch and clearing the queue under the lock lets send keep queuing while
            // this thread writes.
            batch = new ArrayList<ByteBuffer>(_queue);
            _queue.clear();
          }
          for (ByteBuffer buf : batch) {
              // Buffers queued after the null marker in the same batch are never written.
              if (buf == null) {
                // session complete
                _socket.close();

                return;
              }

              if (logger.isLoggable(Level.FINER)) {
                logger.finer((new StringBuilder("SocketTcpClientConnection.Writer.run Sending: ")).append(
                    DataUtils.byteBufferToString(buf)).toString());
              }

              // The whole backing array is written, whatever the buffer's position and limit are.
              out.write(buf.array());
            }
          // Reported once per batch, not once per buffer.
          if (null != _listener) {
            _listener.onSendCompleted(SocketTcpClientConnection.this);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

    }
  };

  @Override
  public void close() {
    synchronized (_queue) {
      _queue.add(null); // null means we are closing down
      _queue.notify();
    }
  }

  /**
   * Returns the live receive buffer, which fillBuffer may replace with a larger one.
   */
  public ByteBuffer getData() {
    return _dispatchBuff;
  }

  /**
   * A failure to set TCP_NODELAY is only logged at FINER.
   */
  public void setNoDelay(boolean noDelay) {
    try {
      _socket.setTcpNoDelay(noDelay);
    } catch (SocketException e) {
      if (logger.isLoggable(Level.FINER)) {
        logger.log(Level.FINER, "Caught Exception: ", e);
      }
    }
  }
}
