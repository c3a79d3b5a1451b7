package com.ibm.collaboration.realtime.appshare.p2p.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Accepts peer viewers on the host's port. A viewer first sends the share's key (UTF string);
 * with the right key, and while fewer than the maximum are connected, its socket is handed on.
 */
public class IncomingConnManager implements Runnable {
	private static final Logger logger = Logger.getLogger(IncomingConnManager.class.getName());
	private static final int KEY_TIMEOUT = 10000;

	private final IncomingSocketListener listener;
	private ServerSocket serverSocket;
	private String key;
	private int maxConnections;
	private int accepted;

	public IncomingConnManager(IncomingSocketListener listener) {
		this.listener = listener;
	}

	public synchronized void start(int port, String key, int maxConnections) {
		stop();
		this.key = key;
		this.maxConnections = maxConnections;
		accepted = 0;
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			logger.log(Level.WARNING, "peer port " + port + " not available", e);
			return;
		}
		Thread t = new Thread(this, "Appshare P2P Accept");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				logger.log(Level.FINE, "closing peer port", e);
			}
			serverSocket = null;
		}
	}

	/** A viewer that was handed on has gone, so another may take its place. */
	public synchronized void connectionClosed() {
		accepted--;
	}

	public void run() {
		ServerSocket ss;
		synchronized (this) {
			ss = serverSocket;
		}
		while (ss != null && !ss.isClosed()) {
			Socket socket = null;
			try {
				socket = ss.accept();
				socket.setSoTimeout(KEY_TIMEOUT);
				String given = new DataInputStream(socket.getInputStream()).readUTF();
				socket.setSoTimeout(0);
				boolean ok;
				synchronized (this) {
					ok = given.equals(key) && (maxConnections <= 0 || accepted < maxConnections);
					if (ok) {
						accepted++;
					}
				}
				if (ok) {
					listener.newConnectionMade(socket);
				} else {
					socket.close();
				}
			} catch (IOException e) {
				logger.log(Level.FINE, "peer connection refused", e);
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}
}
