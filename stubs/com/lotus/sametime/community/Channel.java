// Stands in for the client toolkit's channel: messages (a type and bytes) to and from a service of the community server.
package com.lotus.sametime.community;

import com.lotus.sametime.core.comparch.STSession;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Channel {

	private final STSession session;
	private final int id;
	private final int serviceType;
	private final byte[] createData;
	private final List<ChannelListener> listeners = new CopyOnWriteArrayList<ChannelListener>();

	Channel(STSession session, int id, int serviceType, byte[] createData) {
		this.session = session;
		this.id = id;
		this.serviceType = serviceType;
		this.createData = createData;
	}

	public int getId() {
		return id;
	}

	public void addChannelListener(ChannelListener l) {
		listeners.add(l);
	}

	public void removeChannelListener(ChannelListener l) {
		listeners.remove(l);
	}

	/** Asks the server to open the channel; listeners hear channelOpened or channelOpenFailed. */
	public void open() {
		session.getConnection().send("CHOPEN", String.valueOf(id), String.valueOf(serviceType), encode(createData));
	}

	/**
	 * Encrypt is ignored here, and the data goes out only Base64 encoded, while the toolkit
	 * encrypts it when the flag is set.
	 */
	public void sendMsg(short messageType, byte[] data, boolean encrypt) {
		session.getConnection().send("CHMSG", String.valueOf(id), String.valueOf(messageType), encode(data));
	}

	/**
	 * The data is dropped here, unlike the toolkit, which sends it with the close.
	 */
	public void close(int reason, byte[] data) {
		session.getConnection().send("CHCLOSE", String.valueOf(id), String.valueOf(reason));
	}

	/** A message of the server for this channel: CHOPENED, CHOPENFAILED reason, CHMSG type data, CHCLOSED reason. */
	void received(String[] f) {
		for (ChannelListener l : listeners) {
			if (f[0].equals("CHOPENED")) {
				l.channelOpened(new ChannelEvent(this, (short) 0, null, 0));
			} else if (f[0].equals("CHOPENFAILED")) {
				l.channelOpenFailed(new ChannelEvent(this, (short) 0, null, Integer.parseInt(f[2])));
			} else if (f[0].equals("CHMSG")) {
				l.channelMsgReceived(new ChannelEvent(this, Short.parseShort(f[2]), Base64.getDecoder().decode(f[3]), 0));
			} else if (f[0].equals("CHCLOSED")) {
				l.channelClosed(new ChannelEvent(this, (short) 0, null, Integer.parseInt(f[2])));
			}
		}
	}

	private static String encode(byte[] data) {
		return data == null ? "" : Base64.getEncoder().encodeToString(data);
	}

	public String toString() {
		return "channel " + id + " to service " + serviceType;
	}
}
