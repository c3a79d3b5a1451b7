// Stands in for the client toolkit's IM channel with one partner: text and typed data both ways.
package com.lotus.sametime.im;

import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.types.STUser;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Im {

	private final InstantMessagingService service;
	private final String id;
	private final STUser partner;
	private final List<ImListener> listeners = new CopyOnWriteArrayList<ImListener>();
	private volatile boolean open;

	Im(InstantMessagingService service, String id, STUser partner) {
		this.service = service;
		this.id = id;
		this.partner = partner;
	}

	public String getId() {
		return id;
	}

	public STUser getPartner() {
		return partner;
	}

	public boolean isOpen() {
		return open;
	}

	public void addImListener(ImListener l) {
		listeners.add(l);
	}

	public void removeImListener(ImListener l) {
		listeners.remove(l);
	}

	/** Asks the partner's client for the channel; listeners hear imOpened or openImFailed. */
	public void open() {
		service.opened(this);
		CommunityService cs = (CommunityService) service.getSession().getCompApi(CommunityService.COMP_NAME);
		String myName = cs.getLogin() == null ? "" : cs.getLogin().getMyUserInstance().getName();
		send("IMOPEN", myName);
	}

	void accepted() {
		open = true;
		service.opened(this);
		send("IMOK");
	}

	/**
	 * The encrypt flag is ignored here, in this method and in sendData: text and data always go as
	 * plain fields on the connection, unlike the toolkit, which encrypts a message sent with the
	 * flag set.
	 */
	public void sendText(boolean encrypt, String text) {
		send("IMTEXT", text);
	}

	public void sendData(boolean encrypt, int type, int subType, byte[] data) {
		send("IMDATA", String.valueOf(type), String.valueOf(subType), Base64.getEncoder().encodeToString(data));
	}

	public void close(int reason) {
		if (open) {
			send("IMCLOSE", String.valueOf(reason));
		}
		open = false;
		service.closed(this);
	}

	private void send(String cmd, String... more) {
		String[] f = new String[3 + more.length];
		f[0] = cmd;
		f[1] = id;
		f[2] = partner.getId().getId();
		System.arraycopy(more, 0, f, 3, more.length);
		service.getSession().getConnection().send(f);
	}

	void received(String[] f) {
		String cmd = f[0];
		ImEvent e;
		if (cmd.equals("IMOK")) {
			open = true;
			e = new ImEvent(this, this);
		} else if (cmd.equals("IMFAILED")) {
			service.closed(this);
			e = new ImEvent(this, this);
		} else if (cmd.equals("IMTEXT")) {
			e = new ImEvent(this, this, f[3]);
		} else if (cmd.equals("IMDATA")) {
			e = new ImEvent(this, this, Integer.parseInt(f[3]), Integer.parseInt(f[4]), Base64.getDecoder().decode(f[5]));
		} else if (cmd.equals("IMCLOSE")) {
			open = false;
			service.closed(this);
			e = new ImEvent(this, this);
			e.setReason(Integer.parseInt(f[3]));
		} else {
			return;
		}
		for (ImListener l : listeners) {
			if (cmd.equals("IMOK")) {
				l.imOpened(e);
			} else if (cmd.equals("IMFAILED")) {
				l.openImFailed(e);
			} else if (cmd.equals("IMTEXT")) {
				l.textReceived(e);
			} else if (cmd.equals("IMDATA")) {
				l.dataReceived(e);
			} else {
				l.imClosed(e);
			}
		}
	}
}
