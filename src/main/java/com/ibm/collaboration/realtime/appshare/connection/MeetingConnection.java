/*
 * Carries share messages as meeting tool data in both directions. encode flattens a message into
 * Properties: the four header keys, the message's fields, and any nested images and cursor bytes
 * in Base64. It then stores the Properties, Base64-encodes the result and puts PREFIX in front;
 * decode reverses these steps. The meeting registration is made in init and undone in destroy, and
 * no Transport is used. Data sent by this user is skipped on receipt, so only other users'
 * messages reach the listeners.
 */
package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.message.ImageDataMessage;
import com.ibm.collaboration.realtime.appshare.message.LateJoinerRequestMessage;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.message.MouseUpdateMessage;
import com.ibm.collaboration.realtime.appshare.message.ServerImageUpdateMessage;
import com.ibm.collaboration.realtime.appshare.message.StartHostingMessage;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.ToolDataListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

/**
 * The share's connection to its viewers through the meeting: each message goes to the users in
 * the meeting as tool data, and the viewers' messages come back the same way.
 */
public class MeetingConnection extends ASConnection implements ToolDataListener {
	/** Starts the tool data of a share message. */
	public static final String PREFIX = "appshare ";

	private final Meeting meeting;

	public MeetingConnection(Meeting meeting) {
		// No Transport: the meeting carries all traffic, so ASConnection's open and close steps do
		// nothing here.
		super(null);
		this.meeting = meeting;
	}

	public void init() throws IOException {
		super.init();
		// From here on, toolDataReceived runs for tool data in the meeting until destroy removes
		// the listener.
		meeting.addToolDataListener(this);
	}

	public void destroy() {
		meeting.removeToolDataListener(this);
		super.destroy();
	}

	public void sendMessage(Message message) throws IOException {
		meeting.sendToolData(encode(message));
	}

	public Properties getAppshareParameters() {
		// Always empty, so AppshareHostingParameters stores no server-given values when this
		// connection is used.
		return new Properties();
	}

	/** Messages of other users (a late joiner's request, another host's start) go to the engine. */
	public void toolDataReceived(String fromUserId, String data) {
		if (!fromUserId.equals(meeting.getMyUserId())) {
			Message m = decode(data);
			if (m != null) {
				// remoteCap is always null for traffic that arrives through the meeting.
				messageReceived(m, null);
			}
		}
	}

	public static String encode(Message message) throws IOException {
		Properties p = new Properties();
		// Fields go in first, so the header keys set next overwrite any field with the same name.
		p.putAll(message.getFields());
		p.setProperty("messageType", message.getMessageType());
		p.setProperty("sourceID", String.valueOf(message.getSourceID()));
		p.setProperty("meetingID", String.valueOf(message.getMeetingID()));
		p.setProperty("sessionID", String.valueOf(message.getSessionID()));
		if (message instanceof ServerImageUpdateMessage) {
			List<ImageDataMessage> images = ((ServerImageUpdateMessage) message).getImages();
			// Image i is written under image.i.<field> and image.i.data, with the count under
			// images; two images, for example, give images=2, image.0.x and so on up to
			// image.1.data.
			p.setProperty("images", String.valueOf(images.size()));
			for (int i = 0; i < images.size(); i++) {
				for (String k : images.get(i).getFields().stringPropertyNames()) {
					p.setProperty("image." + i + "." + k, images.get(i).getField(k));
				}
				putData(p, "image." + i + ".data", images.get(i).getData());
			}
		}
		// Only a MouseUpdateMessage has top-level data, its cursor image; for every other message
		// putData gets null and writes nothing.
		putData(p, "data", message instanceof MouseUpdateMessage ? ((MouseUpdateMessage) message).getCursorImage() : null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Properties.store escapes keys and values and writes a timestamp comment line; Base64
		// then turns the whole text into one tool data string.
		p.store(out, null);
		return PREFIX + Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * A null array leaves the key out, and decode reads a missing key as no data.
	 */
	private static void putData(Properties p, String key, byte[] data) {
		if (data != null) {
			p.setProperty(key, Base64.getEncoder().encodeToString(data));
		}
	}

	/** The message in tool data, null if the data is no share message. */
	public static Message decode(String text) {
		// Null, and tool data without PREFIX (such as other tools' data), gives null.
		if (text == null || !text.startsWith(PREFIX)) {
			return null;
		}
		Properties p = new Properties();
		try {
			p.load(new ByteArrayInputStream(Base64.getDecoder().decode(text.substring(PREFIX.length()))));
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
		String type = p.getProperty("messageType");
		String source = p.getProperty("sourceID");
		String meetingId = p.getProperty("meetingID");
		String session = p.getProperty("sessionID");
		Message m;
		if (Message.START_HOSTING.equals(type)) {
			// The width, height, rows and columns keys must be present as integers.
			m = new StartHostingMessage(source, meetingId, session, Integer.parseInt(p.getProperty("width")),
					Integer.parseInt(p.getProperty("height")), Integer.parseInt(p.getProperty("rows")),
					Integer.parseInt(p.getProperty("columns")));
		} else if (Message.LATE_JOINER_REQUEST.equals(type)) {
			m = new LateJoinerRequestMessage(source, meetingId, session);
		} else if (Message.IMAGE_UPDATE.equals(type)) {
			ServerImageUpdateMessage update = new ServerImageUpdateMessage(source, meetingId, session);
			// The count defaults to 0, so an image update without images decodes to an empty
			// update.
			int n = Integer.parseInt(p.getProperty("images", "0"));
			for (int i = 0; i < n; i++) {
				String k = "image." + i + ".";
				// These keys mirror what encode wrote for image i; a missing data key gives null
				// bytes.
				String data = p.getProperty(k + "data");
				update.add(new ImageDataMessage(source, meetingId, Integer.parseInt(p.getProperty(k + "x")),
						Integer.parseInt(p.getProperty(k + "y")), Integer.parseInt(p.getProperty(k + "row")),
						Integer.parseInt(p.getProperty(k + "column")), p.getProperty(k + "imageID"),
						p.getProperty(k + "previousImageID"), Long.parseLong(p.getProperty(k + "timeStamp")),
						Integer.parseInt(p.getProperty(k + "sequence")), data == null ? null : Base64.getDecoder().decode(data)));
			}
			// Returned at once: image updates skip the field copy below, so top-level keys such as
			// images do not become fields.
			return update;
		} else {
			// Every other type, including REMOTE_CONTROL and VIEWER_INPUT, becomes a plain
			// Message.
			m = new Message(type, source, meetingId, session);
		}
		// Every non-header key becomes a field, so a start message keeps width and its other keys
		// and a plain message keeps keys such as allowed or action.
		for (String k : p.stringPropertyNames()) {
			if (!k.equals("messageType") && !k.equals("sourceID") && !k.equals("meetingID") && !k.equals("sessionID")) {
				m.getFields().setProperty(k, p.getProperty(k));
			}
		}
		return m;
	}
}
