// Stand-in for a media reflector of the community (a server): tells a client the address and port it sees the
// client's connection come from, as the client's NAT detection asks it.
package reflectorserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * On loopback: a client connects, sends a request line ({@code ADDRESS}) and gets back
 * {@code ip:port} of its end of the connection as seen here. The community server replacement names
 * it to the clients with a {@code reflector.<loginId>=ip:port} line of its users file.
 */
public class ReflectorServer {
	private final ServerSocket server;

	public ReflectorServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "reflector " + server.getLocalPort()); //$NON-NLS-1$
		t.setDaemon(true);
		t.start();
	}

	/** Runs the reflector on loopback: argument the port (default 8002). */
	public static void main(String[] args) throws Exception {
		ReflectorServer r = new ReflectorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8002);
		System.out.println("reflector on 127.0.0.1:" + r.getPort()); //$NON-NLS-1$
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
					// the request line
				}
				OutputStream out = s.getOutputStream();
				out.write((s.getInetAddress().getHostAddress() + ':' + s.getPort() + "\r\n").getBytes(StandardCharsets.US_ASCII)); //$NON-NLS-1$
				out.flush();
			} catch (IOException e) {
				// closed, or the client went away
			}
		}
	}
}
