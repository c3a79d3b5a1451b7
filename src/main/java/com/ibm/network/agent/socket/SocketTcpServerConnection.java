/*
 * Listens on a bound ServerSocket with a daemon thread running run(), which wraps each accepted
 * socket in a SocketTcpClientConnection and announces it through connectionCreated. The reader and
 * writer threads of each wrapped connection start at once. close() closes the server socket, which
 * makes accept throw a SocketException and ends the loop. send and removeConnection do nothing,
 * and the buffer size setters only log a warning.
 */
package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

/**
 * Handles a single TCP server socket.
 * 
 */
public final class SocketTcpServerConnection extends SocketServerConnection implements Runnable {
  private static final String CLASS_NAME = SocketTcpServerConnection.class.getName();
  private static final Logger c_logger = Logger.getLogger(CLASS_NAME);

  private ServerSocket _serverSocket;

  /**
   * A bind failure is only printed; the accept thread is not started and getServerAddress()
   * answers null.
   */
  protected SocketTcpServerConnection(InetSocketAddress address) {

    try {
      _serverSocket = new ServerSocket();
      _serverSocket.bind(address);

    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    Thread listenerThread = new Thread(this);
    listenerThread.setDaemon(true);

    listenerThread.start();
  }

  @Override
  public InetSocketAddress getServerAddress() {
    return (InetSocketAddress) _serverSocket.getLocalSocketAddress();
  }

  @Override
  public void send(ByteBuffer buff, InetSocketAddress destination) {
  }

  @Override
  public void close() {
    try {
      _serverSocket.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  @Override
  public void run() {
    while (true) {
      try {
        Socket socket;
        // Blocks until a client connects.
        socket = _serverSocket.accept();

        // assume socket is TCP
        c_logger.info((new StringBuilder("Received new socket: ")).append(socket.toString()).toString());
        SocketTcpClientConnection connection = new SocketTcpClientConnection(socket);

        if (null != _listener) {
          _listener.connectionCreated(connection);
        }

      } catch (SocketException e) {
        // socket was closed
        break;
        
      } catch (IOException e) {
        // Other I/O errors are printed, and accepting continues.
        e.printStackTrace();
      }

    }
  }

  public void removeConnection(ClientConnection clientConnection) {

  }

  /**
   * Opens a new outbound connection that has no link to this server socket or its listener.
   */
  @Override
  public ClientConnection createConnection(InetSocketAddress destination, ConnectionListener listener) {
    c_logger.info((new StringBuilder("Create client connection: ")).append(destination.toString()).toString());
    return new SocketTcpClientConnection(destination, listener);
  }

  @Override
  public void setReceitveBufferSize(int size) {
    c_logger.warning("setReceitveBufferSize() not impemented for TCP");
  }

  @Override
  public void setSendBufferSize(int size) {
    c_logger.warning("setSendBufferSize() not impemented fot TCP");
    
  }
}
