/*
 * Runs a host and a peer-to-peer viewer in one JVM and checks the first two events the viewer
 * delivers. The virtual screen is painted one colour. The host starts sharing with peer-to-peer
 * enabled on a free local port, with a key and a limit of one connection, and the viewer connects
 * to that port with the same key. The listener hands events to the test thread through a blocking
 * queue, and the test waits up to ten seconds for each in order. The first must report a width of
 * 800, and the second a 128-pixel-wide region image whose pixel has the painted colour.
 */
package com.ibm.collaboration.realtime.appshare85tk.peertopeer;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.ToolbarSettings;
import com.ibm.collaboration.realtime.appshare.connection.ASConnection;
import com.ibm.collaboration.realtime.appshare.host.ClassConfiguration;
import com.ibm.collaboration.realtime.appshare.host.HostController;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;
import com.lotus.sametime.appshare.viewer.event.STAppShareViewerEvent;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.ImageData;
import org.junit.Test;

/** A viewer receives a host's share peer to peer and gets it as size, region images and pointer. */
public class ViewerP2PTest {
	@Test(timeout = 20000)
	public void viewsAHostPeerToPeer() throws Exception {
		// Fills the whole 1024 by 768 virtual screen with one colour, so any pixel of any region
		// image must decode to 0x336699.
		VirtualScreenCapturer.fill(0, 0, 1024, 768, 0x336699);
		int port;
		// Binding to port 0 lets the OS choose a free port; the socket is closed again at once so
		// the host can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HostController host = new HostController();
		Properties p = new Properties();
		p.put("appshare.class.capturer", VirtualScreenCapturer.class.getName());
		p.put(ClassConfiguration.SERVER_CONNECTION, new ASConnection(null) {
			public void sendMessage(Message message) {
			}

			public Properties getAppshareParameters() {
				return new Properties();
			}
		});
		p.put("UserName", "alice");
		host.init(p, new ToolbarSettings(), new HostListener() {
			public void hostingStarted() {}
			public void hostingStopped() {}
			public void stopHosting() {}
			public void switchTo() {}
			public void disconnect(int reason) {}
		});
		// The peer-to-peer settings are added after init, so only startSharing sees them; the same
		// Properties object serves both calls.
		p.put("sharingP2PAllowed", Boolean.TRUE);
		p.put("sharingP2PPort", Integer.valueOf(port));
		p.put("sharingP2PKey", "KEY42");
		p.put("sharingMaxP2PConn", Integer.valueOf(1));
		host.startSharing(p);

		BlockingQueue<STAppShareViewerEvent> events = new LinkedBlockingQueue<STAppShareViewerEvent>();
		// The viewer hands its results to the test only through the listener added below.
		ViewerP2P viewer = new ViewerP2P(null);
		viewer.addViewerListener(new ViewerConnectionListener() {
			public void deliver(STAppShareViewerEvent event) {
				events.add(event);
			}

			public void connectionFailed() {
				// Any reported connection failure becomes an assertion error at the point where it
				// is reported.
				fail("connection failed");
			}
		});
		try {
			viewer.startViewing("host", "127.0.0.1", port, "KEY42");
			// poll returns null after ten seconds, so a missing event shows as a
			// NullPointerException on the next line rather than as a hang.
			STAppShareViewerEvent size = events.poll(10, TimeUnit.SECONDS);
			assertEquals(5, size.getType());
			assertEquals(800, size.getImageWidth());
			STAppShareViewerEvent repaint = events.poll(10, TimeUnit.SECONDS);
			assertEquals(7, repaint.getType());
			ImageData image = (ImageData) repaint.getRepaintImage();
			assertEquals(128, repaint.getRepaintWidth());
			// The palette maps the pixel value back to an RGB, which rgb packs as 0xRRGGBB to
			// compare with the fill colour.
			assertEquals(0x336699, rgb(image.palette.getRGB(image.getPixel(5, 5))));
		} finally {
			viewer.stopViewing();
			host.destroy();
		}
	}

	/**
	 * Packs an SWT RGB into one int: red 0x33, green 0x66 and blue 0x99 give 0x33<<16 | 0x66<<8 |
	 * 0x99 = 0x336699.
	 */
	private static int rgb(org.eclipse.swt.graphics.RGB c) {
		return (c.red << 16) | (c.green << 8) | c.blue;
	}
}
