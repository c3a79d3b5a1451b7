/*
 * Reads UDP datagrams from a socket on a background thread and hands each one to a single
 * listener. start launches a thread that runs processPackets, which loops on a blocking receive
 * while the running flag is set. stop clears that flag, and pause and resume decide whether
 * received packets reach the listener. The control calls and the reader thread share both flags
 * only through synchronized code on this object.
 */
package com.ibm.collaboration.realtime.multimedia.ice.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramPacketReader implements IDatagramPacketReader {

   public static final Logger _logger = Logger.getLogger(DatagramPacketReader.class.getPackage().getName());
   /**
    * Receive buffer size in bytes; DatagramSocket.receive truncates any longer datagram to this
    * length and drops the rest.
    */
   private static final int   MAX_PACKET_SIZE = 512;

   private DatagramSocket _socket   = null;
   private DatagramPacketListener  _listener = null;

   /**
    * Keeps start from launching a second reader thread; cleared by stop or by a socket error,
    * after which start can launch a new one.
    */
   private boolean _running = false;
   private boolean _paused = false;
   // ===========================================================================
   // Constructor(s)
   // ===========================================================================
   public DatagramPacketReader(DatagramSocket socket, DatagramPacketListener listener) {
      _socket = socket;
      _listener = listener;
   }

   public DatagramSocket getSocket() {
       return _socket;
   }
   // ===========================================================================
   // Control packet reader
   // ===========================================================================
   public synchronized void start() {
      if (_logger.isLoggable(Level.FINE)) {
         _logger.fine("start packet reader");
      }
      
      if (!_running) {
         _running = true;
         new Thread(new Runnable() {
            public void run() {
               processPackets();
            }
         }).start();
   
      }
      else {
         if (_logger.isLoggable(Level.WARNING)) {
            _logger.warning("packet reader NOT started");
         }
      }
   }

   // ---------------------------------------------------------------------------
   public synchronized void stop() {
      if (_logger.isLoggable(Level.FINE)) {
         _logger.fine("stop packet reader");
      }
      
      try {
         // Only clears the flag: a thread blocked in receive keeps waiting until a datagram
         // arrives or the socket fails, then sees the flag and exits.
         _running = false;
      } catch (Exception ex) {
      }      
   }

   // ---------------------------------------------------------------------------
   private synchronized boolean isRunning() {
      return _running;
   }
   
   public synchronized void pause() {
      if (_logger.isLoggable(Level.FINE)) {
         _logger.fine("pause packet reader");
      }

      // While paused, packets are still read from the socket but discarded, not queued for later.
      _paused = true;
   }
    
   public synchronized void resume() {
      if (_logger.isLoggable(Level.FINE)) {
          _logger.fine("resume packet reader");
       }

       _paused = false;
   }
   
   public synchronized boolean isPaused() {
      return _paused;
   }
   
   private void processPackets() {
      // One buffer and packet are reused for every datagram, so the listener sees data that the
      // next receive overwrites and must copy anything it keeps.
      byte[]         data         = new byte[MAX_PACKET_SIZE];
      DatagramPacket packet       = new DatagramPacket(data, data.length);

      if (_logger.isLoggable(Level.FINE)) {
         _logger.fine("packet reader thread starting; max packet is "+packet.getLength()+" bytes");
      }

      try {
         while (isRunning()) {
            // Packet length must be set BEFORE receive()
            
            if (_logger.isLoggable(Level.FINEST)) {
               _logger.finest("waiting for packet");
            }
            // receive shrinks the packet length to the size of the datagram read; without this
            // reset, a 100-byte datagram would cap every later read at 100 bytes.
            packet.setLength(MAX_PACKET_SIZE);
            _socket.receive(packet);
            
            // we can stop the loop while socket was blocking in receive() 
            if (!isRunning())
               break;

            if (_logger.isLoggable(Level.FINEST)) {
               _logger.finest(packet.getLength()+" byte packet received");
            }
            
            // Listener failures are logged and swallowed so one bad packet does not end the loop.
            try {
                if (!isPaused()) {
                    _listener.receive(packet);
                }
            }
            catch (Throwable ex) {
                _logger.severe("EXCEPTION: "+ex.getLocalizedMessage());
            }
         }
      }
      // ignore any exception raised in the receive() method of an abandoned socket
      catch (Exception e) {
         // A socket error ends the loop and clears the flag under the same lock the control
         // methods use, so start can launch a new reader.
         synchronized (this) {
            _running = false;
         }
      }
          
      if (_logger.isLoggable(Level.FINE)) {
         _logger.fine("packet reader stopped");
      }
   }

   /**
    * Runs the read loop on the calling thread with a replacement socket; the loop only iterates
    * while the running flag is already set.
    */
   public void run(DatagramSocket socket) {
       _socket = socket;
       processPackets();
   }
}
