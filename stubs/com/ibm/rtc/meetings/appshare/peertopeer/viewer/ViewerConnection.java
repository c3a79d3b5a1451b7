// Stand-in for the meeting room plug-in's peer viewer connection: connects to a host's share port, gives the key, reads its events and answers each with its sequence number.
package com.ibm.rtc.meetings.appshare.peertopeer.viewer;

import com.ibm.collaboration.realtime.appshare.p2p.network.IncomingEventListener;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.FrameCompleteEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.HeaderEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.HostEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ImageUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.MouseUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ViewerEvent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ViewerConnection implements Runnable {
	private final IncomingEventListener listener;
	private final String address;
	private final int port;
	private final String key;
	private Socket socket;
	private DataOutputStream out;
	private volatile boolean stopped;

	/** address is the host's IP address; hostName is only for display. */
	public ViewerConnection(IncomingEventListener listener, String address, String hostName, int port, String key) {
		this.listener = listener;
		this.address = address;
		this.port = port;
		this.key = key;
	}

	public void start() {
		Thread t = new Thread(this, "P2P Viewer Connection");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		stopped = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// closed anyway
		}
	}

	/** Sends the viewer's input (remote control) to the host. */
	public synchronized void addViewerEvent(ViewerEvent event) {
		if (out != null) {
			try {
				event.output(out);
			} catch (IOException e) {
				stop();
			}
		}
	}

	public void run() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(address, port), 10000);
			synchronized (this) {
				out = new DataOutputStream(socket.getOutputStream());
				out.writeUTF(key);
				out.flush();
			}
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (!stopped) {
				HostEvent e = HostEvent.read(in);
				if (e instanceof HeaderEvent) {
					listener.headerReceived((HeaderEvent) e);
				} else if (e instanceof ImageUpdateEvent) {
					listener.imageCollectionReceived((ImageUpdateEvent) e);
					ViewerEvent ack = new ViewerEvent(ViewerEvent.SEQUENCE_ID_EVENT);
					ack.sequenceId = e.getTimestamp();
					addViewerEvent(ack);
				} else if (e instanceof MouseUpdateEvent) {
					listener.mouseUpdateReceived((MouseUpdateEvent) e);
				} else if (e instanceof FrameCompleteEvent) {
					listener.frameCompletionReceived();
				}
			}
		} catch (IOException e) {
			if (!stopped) {
				listener.connectionFailed(e.getMessage());
			}
		}
	}
}
