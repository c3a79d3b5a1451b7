/*
 * Checks that Host85Monitor's static alreadyHosting flag and its listener's hostingStarted and
 * hostingStopped calls follow a HostController through one share. The HostController uses a
 * virtual screen capturer and a server connection whose sendMessage drops everything, so no server
 * is needed. The test starts sharing and then stops it, asserting the flag after each step and, at
 * the end, the exact order of the two callbacks. The monitor and the host are destroyed in a
 * finally block, so a failed assertion leaves no state behind for later tests.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.appshare.ToolbarSettings;
import com.ibm.collaboration.realtime.appshare.connection.ASConnection;
import com.ibm.collaboration.realtime.appshare.host.ClassConfiguration;
import com.ibm.collaboration.realtime.appshare.host.HostController;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The monitor tells its listener when a host of this client starts and stops sharing. */
public class Host85MonitorTest {
	/**
	 * A thread-safe list, so the recording is sound whichever thread the monitor calls back on.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();

	/**
	 * Only the two hosting callbacks record anything; the interface requires the others, and they
	 * do nothing here.
	 */
	private final Host85Listener listener = new Host85Listener() {
		public void appshareAvailable() { }
		public void progressUpdate(int percent, int key) { }
		public void appshareNotAvailable(int key) { }
		public void remoteControlKeyEvent(int key, char character, int intValue) { }
		public void remoteViewerDriving(boolean control) { }
		public void left(int reason) { }
		public void windowRemoved() { }
		public void hostingStarted() { heard.add("started"); }
		public void hostingStopped() { heard.add("stopped"); }
	};

	@Test(timeout = 20000)
	public void followsTheHostingState() throws Exception {
		Host85Monitor monitor = new Host85Monitor(listener);
		HostController host = new HostController();
		try {
			Properties p = new Properties();
			p.put("appshare.class.capturer", VirtualScreenCapturer.class.getName());
			p.put(ClassConfiguration.SERVER_CONNECTION, new ASConnection(null) {
				public void sendMessage(Message message) { }
				public Properties getAppshareParameters() { return new Properties(); }
			});
			p.put("meetingId", "m1");
			p.put("UserName", "alice");
			host.init(p, new ToolbarSettings(), null);
			// Initialising the host alone must not count as hosting.
			assertFalse(Host85Monitor.alreadyHosting());
			host.startSharing(p);
			assertTrue(Host85Monitor.alreadyHosting());
			host.stopSharing(true);
			assertFalse(Host85Monitor.alreadyHosting());
			// The list's string form checks that each callback came exactly once and that the
			// start came before the stop.
			assertEquals("[started, stopped]", heard.toString());
		} finally {
			monitor.destroy();
			host.destroy();
		}
	}
}
