// Stands in for the client toolkit's name resolver.
package com.lotus.sametime.lookup;

import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Resolver {

	private final STSession session;
	private final List<ResolveListener> listeners = new CopyOnWriteArrayList<ResolveListener>();
	private final Map<String, String> pending = new ConcurrentHashMap<String, String>();

	Resolver(STSession session) {
		this.session = session;
	}

	public void addResolveListener(ResolveListener l) {
		listeners.add(l);
	}

	public void removeResolveListener(ResolveListener l) {
		listeners.remove(l);
	}

	/** Asks the server for the user of the name (an id or a display name); listeners hear the answer. */
	public void resolve(String name) {
		String req = UUID.randomUUID().toString();
		pending.put(req, name);
		session.getConnection().send("RESOLVE", req, name);
	}

	void received(String[] f) {
		if (pending.remove(f[1]) == null) {
			return;
		}
		ResolveEvent e;
		if (f[0].equals("RESOLVED")) {
			CommunityService cs = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
			e = new ResolveEvent(this, f[2], new STUser(new STId(f[3], cs.getHost()), f[4], null));
		} else {
			e = new ResolveEvent(this, f[2], null);
		}
		for (ResolveListener l : listeners) {
			if (e.getResolved() != null) {
				l.resolved(e);
			} else {
				l.resolveFailed(e);
			}
		}
	}

	void disconnected() {
		for (String name : pending.values()) {
			ResolveEvent e = new ResolveEvent(this, name, null);
			for (ResolveListener l : listeners) {
				l.resolveFailed(e);
			}
		}
		pending.clear();
	}
}
