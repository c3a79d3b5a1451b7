/*
 * Frames every host-to-viewer event as a type int, a timestamp int and content specific to the
 * type. Senders build a subclass, set its timestamp and call output. Receivers call read, which
 * picks the subclass from the type and lets it parse the rest. writeContent and readContent must
 * mirror each other field for field.
 */
package com.ibm.collaboration.realtime.appshare.p2p.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An event a host sends to a peer viewer: its type, its sequence number (timestamp) and its
 * content; the viewer confirms each image by sending its timestamp back (ViewerEvent).
 */
public abstract class HostEvent {
	public static final int HEADER_EVENT = 1;
	public static final int IMAGE_UPDATE_EVENT = 2;
	public static final int MOUSE_UPDATE_EVENT = 3;
	public static final int FRAME_COMPLETE_EVENT = 4;

	private final int eventType;
	protected int timestamp;

	protected HostEvent(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getTimestamp() {
		return timestamp;
	}

	/** Writes the event and returns the bytes written. */
	public int output(DataOutputStream output) throws IOException {
		// Measured with DataOutputStream.size, which counts only bytes written through this
		// stream. Example: a header event returns 16.
		int before = output.size();
		output.writeInt(eventType);
		output.writeInt(timestamp);
		writeContent(output);
		// Flushing after each event sends it out at once instead of leaving it buffered.
		output.flush();
		return output.size() - before;
	}

	protected abstract void writeContent(DataOutputStream output) throws IOException;

	protected abstract void readContent(DataInputStream input) throws IOException;

	/** Reads the next event a host sent. */
	public static HostEvent read(DataInputStream input) throws IOException {
		int type = input.readInt();
		HostEvent event;
		switch (type) {
		case HEADER_EVENT:
			event = new HeaderEvent(0, 0);
			break;
		case IMAGE_UPDATE_EVENT:
			event = new ImageUpdateEvent();
			break;
		case MOUSE_UPDATE_EVENT:
			event = new MouseUpdateEvent(0, 0);
			break;
		case FRAME_COMPLETE_EVENT:
			event = new FrameCompleteEvent();
			break;
		default:
			// An unknown type stops the read, because the length of its content cannot be known,
			// so the stream cannot be realigned.
			throw new IOException("unknown host event " + type);
		}
		// Set directly because output writes the timestamp right after the type.
		event.timestamp = input.readInt();
		event.readContent(input);
		return event;
	}

	protected static void writeBytes(DataOutputStream output, byte[] data) throws IOException {
		if (data == null) {
			// A length of -1 marks null, keeping null distinct from an empty array, which writes 0
			// and no bytes.
			output.writeInt(-1);
		} else {
			output.writeInt(data.length);
			output.write(data);
		}
	}

	protected static byte[] readBytes(DataInputStream input) throws IOException {
		int length = input.readInt();
		if (length < 0) {
			return null;
		}
		// readFully throws EOFException if the stream ends before the stated length.
		byte[] data = new byte[length];
		input.readFully(data);
		return data;
	}
}
