// Stands in for the client toolkit's connection to the community server (one line per message, tab-separated URL-encoded fields).
package com.lotus.sametime.core.util.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Connection {

	/** Told of each message read, on the connection's reader thread, and of the end of the connection. */
	public interface Handler {
		void received(String[] fields);

		void closed();
	}

	private final Handler handler;
	private Socket socket;
	private Writer out;

	public Connection(Handler handler) {
		this.handler = handler;
	}

	public synchronized void connect(String host, int port, int timeoutMillis) throws IOException {
		final Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), timeoutMillis);
		socket = s;
		out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		Thread t = new Thread("toolkit connection " + host + ':' + port) {
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null;) {
						handler.received(decode(line));
					}
				} catch (IOException e) {
					// connection lost
				} finally {
					closed(s);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The end of a connection: the handler hears it unless a newer connection replaced it. */
	private void closed(Socket s) {
		synchronized (this) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
			if (s != socket) {
				return;
			}
		}
		handler.closed();
	}

	public synchronized boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	public void send(String... fields) {
		synchronized (this) {
			if (!isConnected()) {
				return;
			}
			try {
				out.write(encode(fields));
				out.flush();
				return;
			} catch (IOException e) {
				// lost: closed below
			}
		}
		close();
	}

	public synchronized InetAddress getLocalAddress() {
		return socket == null ? null : socket.getLocalAddress();
	}

	/**
	 * Ends the connection; the handler hears it at once, here, and not again from the reader (so a
	 * login made right after does not hear of the old connection's end).
	 */
	public void close() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
			handler.closed();
		}
	}

	public static String encode(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			if (sb.length() > 0) {
				sb.append('\t');
			}
			sb.append(URLEncoder.encode(f == null ? "" : f, StandardCharsets.UTF_8));
		}
		return sb.append('\n').toString();
	}

	public static String[] decode(String line) {
		String[] f = line.split("\t", -1);
		for (int i = 0; i < f.length; i++) {
			f[i] = URLDecoder.decode(f[i], StandardCharsets.UTF_8);
		}
		return f;
	}
}
