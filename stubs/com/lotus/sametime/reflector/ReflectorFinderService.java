// Stands in for the client toolkit's reflector finder: the media reflectors the community server names, and path ids it gives for addresses.
package com.lotus.sametime.reflector;

import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STLoginId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server names its reflectors at login ({@code REFLECTORS ip:port:loginId ...}); listeners hear the
 * list, and a listener added later hears the last list at once. A path id is asked with
 * {@code REFLECTORPATH ip port} and comes back as {@code REFLECTORPATHID ip port id}.
 */
public class ReflectorFinderService implements STSession.Component {

	public static final String COMP_NAME = "com.lotus.sametime.reflector.ReflectorFinderService";

	private final STSession session;
	private final List<ReflectorListener> listeners = new CopyOnWriteArrayList<ReflectorListener>();
	private volatile ReflectorEvent list;

	public ReflectorFinderService(STSession session) {
		this.session = session;
	}

	public void addReflectorPathIdListener(ReflectorListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
			ReflectorEvent e = list;
			if (e != null) {
				l.ReflectorListChanged(e);
				l.ReflectorListWithIdsAvailable(e);
			}
		}
	}

	public void requestReflectorPathId(String ip, int port) {
		session.getConnection().send("REFLECTORPATH", ip, String.valueOf(port));
	}

	public void received(String[] f) {
		if (f[0].equals("REFLECTORS")) {
			ReflectorInfo[] infos = new ReflectorInfo[f.length - 1];
			ReflectorInfoWithId[] withIds = new ReflectorInfoWithId[f.length - 1];
			for (int i = 1; i < f.length; i++) {
				String[] r = f[i].split(":", 3);
				infos[i - 1] = new ReflectorInfo(r[0], Integer.parseInt(r[1]));
				withIds[i - 1] = new ReflectorInfoWithId(r[0], new STLoginId(r[2], null));
			}
			ReflectorEvent e = list = new ReflectorEvent(this, infos, withIds, null, -1);
			for (ReflectorListener l : listeners) {
				l.ReflectorListChanged(e);
				l.ReflectorListWithIdsAvailable(e);
			}
		} else if (f[0].equals("REFLECTORPATHID")) {
			ReflectorEvent e = new ReflectorEvent(this, null, null, f[1], Integer.parseInt(f[3]));
			for (ReflectorListener l : listeners) {
				l.ReflectorPathIdAvailable(e);
			}
		}
	}

	public void disconnected() {
		list = null;
	}
}
