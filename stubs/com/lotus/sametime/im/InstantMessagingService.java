// Stands in for the client toolkit's instant messaging service: IM channels between two users.
package com.lotus.sametime.im;

import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstantMessagingService implements STSession.Component {

	public static final String COMP_NAME = "com.lotus.sametime.im.ImComp";

	private final STSession session;
	private final Map<String, Im> ims = new ConcurrentHashMap<String, Im>();
	private final List<ImServiceListener> listeners = new CopyOnWriteArrayList<ImServiceListener>();

	public InstantMessagingService(STSession session) {
		this.session = session;
	}

	public void addImServiceListener(ImServiceListener l) {
		listeners.add(l);
	}

	public void removeImServiceListener(ImServiceListener l) {
		listeners.remove(l);
	}

	/** A channel to the partner, to {@link Im#open()}. */
	public Im createIm(STUser partner) {
		return new Im(this, UUID.randomUUID().toString(), partner);
	}

	STSession getSession() {
		return session;
	}

	void opened(Im im) {
		ims.put(im.getId(), im);
	}

	void closed(Im im) {
		ims.remove(im.getId());
	}

	public void received(String[] f) {
		if (!f[0].startsWith("IM")) {
			return;
		}
		Im im = ims.get(f[1]);
		if (f[0].equals("IMOPEN") && im == null) {
			CommunityService cs = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
			im = new Im(this, f[1], new STUser(new STId(f[2], cs.getHost()), f.length > 3 ? f[3] : f[2], null));
			im.accepted();
			ImEvent e = new ImEvent(this, im);
			for (ImServiceListener l : listeners) {
				l.imReceived(e);
			}
		} else if (im != null) {
			im.received(f);
		}
	}

	public void disconnected() {
		for (Im im : ims.values()) {
			im.received(new String[] { "IMCLOSE", im.getId(), "", "0" });
		}
	}
}
