/*
 * Joins a meeting as a share viewer. init registers for the meeting's tool data and sends a late
 * joiner request. toolDataReceived decodes each message and passes it on to listeners:
 * announcements set size and availability, image batches are decoded with SWT and drawn, mouse
 * updates move the cursor, stop messages report the host gone, and permission messages go to the
 * inner controller. The controller sends control and key input back as tool data. The listener
 * lists are copy-on-write, so callbacks may add or remove listeners while a message is being
 * delivered.
 */
package com.ibm.collaboration.realtime.appshare.viewer;

import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.RemoteControllerListener;
import com.ibm.collaboration.realtime.appshare.Viewer;
import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.appshare.ViewerEventListener;
import com.ibm.collaboration.realtime.appshare.connection.MeetingConnection;
import com.ibm.collaboration.realtime.appshare.host.MeetingHost;
import com.ibm.collaboration.realtime.appshare.message.ImageDataMessage;
import com.ibm.collaboration.realtime.appshare.message.LateJoinerRequestMessage;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.message.ServerImageUpdateMessage;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.meeting.ToolDataListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * The viewer of a meeting's screen share: asks the host for the whole screen when it joins, then
 * draws the images the host sends through the meeting.
 */
public class MeetingViewer implements Viewer, ToolDataListener {
	private static final Logger logger = Logger.getLogger(MeetingViewer.class.getName());

	private final List<ViewerEventListener> eventListeners = new CopyOnWriteArrayList<ViewerEventListener>();
	private final List<ViewerDataListener> dataListeners = new CopyOnWriteArrayList<ViewerDataListener>();
	private final Controller controller = new Controller();
	private Meeting meeting;
	/**
	 * Set by the first announcement with a positive width and cleared when hosting stops. It
	 * decides whether a data listener added later is given a size.
	 */
	private boolean available;
	/** the share's size, as the host last said it */
	private int width, height;

	public void init(Object[] args) {
		// args[0] must be the Meeting; any other type throws ClassCastException.
		meeting = (Meeting) args[0];
		meeting.addToolDataListener(this);
		try {
			meeting.sendToolData(MeetingConnection.encode(new LateJoinerRequestMessage(meeting.getMyUserId(),
					meeting.getMeetingId(), null)));
		} catch (IOException e) {
			// A failed send is only logged, so a viewer whose request is lost waits for the host's
			// next announcement.
			logger.log(Level.FINE, "late joiner request not sent", e);
		}
	}

	/** A meeting whose tools include a screen share. */
	public boolean isAppshareMeeting(Object[] args) {
		for (Tool t : ((Meeting) args[0]).getTools()) {
			if (MeetingHost.TOOL_NAME.equals(t.getMediaInfo().getMediaName())) {
				return true;
			}
		}
		return false;
	}

	public void toolDataReceived(String fromUserId, String data) {
		Message m = MeetingConnection.decode(data);
		// The viewer's own messages, such as its late joiner request, are skipped, and so is data
		// that does not decode.
		if (m == null || fromUserId.equals(meeting.getMyUserId())) {
			return;
		}
		String type = m.getMessageType();
		if (Message.START_HOSTING.equals(type)) {
			// Integer.parseInt throws NumberFormatException if a field is missing or not a number,
			// and that exception leaves this method.
			int w = Integer.parseInt(m.getField("width"));
			int h = Integer.parseInt(m.getField("height"));
			// Example: announcements with widths 0, then 800, then 800 fire appshareAvailable
			// once, on the second. Every announcement still resizes.
			boolean first = w > 0 && !available;
			// The or-assignment never clears the flag; only STOP_HOSTING does.
			available |= first;
			width = w;
			height = h;
			for (ViewerEventListener l : eventListeners) {
				if (first) {
					l.appshareAvailable();
				}
				l.resizeContainer(w, h);
			}
			for (ViewerDataListener l : dataListeners) {
				l.resizeContainer(w, h);
			}
		} else if (m instanceof ServerImageUpdateMessage) {
			// The class test, not the type string, picks out the batch, since ImageDataMessage
			// carries the same IMAGE_UPDATE type.
			for (ImageDataMessage i : ((ServerImageUpdateMessage) m).getImages()) {
				draw(i);
			}
		} else if (Message.MOUSE_UPDATE.equals(type)) {
			for (ViewerDataListener l : dataListeners) {
				// Only the x and y fields are read; the cursorId field is ignored here.
				l.moveCursor(Integer.parseInt(m.getField("x")), Integer.parseInt(m.getField("y")));
			}
		} else if (Message.STOP_HOSTING.equals(type)) {
			available = false;
			for (ViewerDataListener l : dataListeners) {
				l.hostLeft();
			}
			for (ViewerEventListener l : eventListeners) {
				// Data listeners hear hostLeft before event listeners hear left, and left always
				// gets 0.
				l.left(0);
			}
		} else if (MeetingHost.REMOTE_CONTROL.equals(type)) {
			// A missing allowed field parses as false, which withdraws control.
			controller.permission(Boolean.parseBoolean(m.getField("allowed")));
		}
	}

	/** An image without data repeats one the viewer has: nothing to draw. */
	private void draw(ImageDataMessage m) {
		if (m.getData() == null) {
			return;
		}
		ImageData image;
		try {
			// Only the first image the loader returns is drawn.
			image = new ImageLoader().load(new ByteArrayInputStream(m.getData()))[0];
		} catch (SWTException e) {
			logger.log(Level.FINE, "image not readable", e);
			return;
		}
		int x = Integer.parseInt(m.getField("x"));
		int y = Integer.parseInt(m.getField("y"));
		for (ViewerDataListener l : dataListeners) {
			// Drawn at the decoded image's own size, so the region's extent comes from the image
			// data rather than from message fields.
			l.drawImage(image, x, y, image.width, image.height, null);
		}
	}

	public void addEventListener(ViewerEventListener listener) {
		eventListeners.add(listener);
	}

	public void removeEventListener(ViewerEventListener listener) {
		eventListeners.remove(listener);
	}

	/** A listener added after the share started is given the share's size it missed. */
	public void addDataListener(ViewerDataListener listener) {
		dataListeners.add(listener);
		// Before the share is available nothing is sent, since the stored width and height may
		// still be zero.
		if (available) {
			listener.resizeContainer(width, height);
		}
	}

	public void removeDataListener(ViewerDataListener listener) {
		dataListeners.remove(listener);
	}

	public RemoteController getRemoteController() {
		return controller;
	}

	public void destroy() {
		if (meeting != null) {
			meeting.removeToolDataListener(this);
		}
		eventListeners.clear();
		// Once the lists are cleared, any message still delivered reaches no listener.
		dataListeners.clear();
	}

	/**
	 * Hears whether the host lets viewers control the share, and sends the host this viewer's
	 * requests and keys; the host replays keys only.
	 */
	private class Controller implements RemoteController {
		private final List<RemoteControllerListener> listeners = new CopyOnWriteArrayList<RemoteControllerListener>();
		/**
		 * The last permission heard from the host. It is false until one arrives, and each new
		 * listener is told it at once.
		 */
		private boolean allowed;

		void permission(boolean allowedNow) {
			allowed = allowedNow;
			for (RemoteControllerListener l : listeners) {
				l.controlPermissionChanged(allowedNow);
			}
		}

		private void send(String action, String[] fields) {
			// Input messages name no session, like the late joiner request.
			Message m = new Message(MeetingHost.VIEWER_INPUT, meeting.getMyUserId(), meeting.getMeetingId(), null);
			m.getFields().setProperty("action", action);
			// fields holds name and value pairs in turn. Example: {"on", "true"} sets on=true. An
			// odd length throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < fields.length; i += 2) {
				m.getFields().setProperty(fields[i], fields[i + 1]);
			}
			try {
				meeting.sendToolData(MeetingConnection.encode(m));
			} catch (IOException e) {
				// A failed send is logged and dropped; the input is not retried.
				logger.log(Level.FINE, "viewer input not sent", e);
			}
		}

		public void addListener(RemoteControllerListener listener) {
			listeners.add(listener);
			listener.controlPermissionChanged(allowed);
		}

		public void removeListener(RemoteControllerListener listener) {
			listeners.remove(listener);
		}

		public void controlHost(boolean performControl) {
			send("control", new String[] { "on", String.valueOf(performControl) });
		}

		public void moveMouse(int x, int y) {
		}

		public void pressMouseButton(int button, int x, int y) {
		}

		public void releaseMouseButton(int button, int x, int y) {
		}

		public void pressKey(int character, int keyCode) {
			// A press goes out as action key with down=true and the character and key code as
			// decimal text; releaseKey differs only in down=false.
			send("key", new String[] { "down", "true", "character", String.valueOf(character), "keyCode", String.valueOf(keyCode) });
		}

		public void releaseKey(int character, int keyCode) {
			send("key", new String[] { "down", "false", "character", String.valueOf(character), "keyCode", String.valueOf(keyCode) });
		}
	}
}
