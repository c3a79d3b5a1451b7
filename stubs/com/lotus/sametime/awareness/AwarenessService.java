// Stands in for the client toolkit's awareness service: watch lists of users' statuses and the user's own attributes.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STAttribute;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AwarenessService implements STSession.Component {

	public static final String COMP_NAME = "com.lotus.sametime.awareness.AwarenessComp";

	private final STSession session;
	private final List<WatchList> watchLists = new CopyOnWriteArrayList<WatchList>();

	public AwarenessService(STSession session) {
		this.session = session;
	}

	private final java.util.Set<Integer> attrFilter = new java.util.concurrent.CopyOnWriteArraySet<Integer>();

	/** Adds attribute keys the watch lists report; with none added, they report all. */
	public void addToAttrFilter(int[] keys) {
		for (int k : keys) {
			attrFilter.add(k);
		}
	}

	boolean reports(int key) {
		return attrFilter.isEmpty() || attrFilter.contains(key);
	}

	public WatchList createWatchList() {
		WatchList w = new WatchList(session, this);
		watchLists.add(w);
		return w;
	}

	void closed(WatchList w) {
		watchLists.remove(w);
	}

	/** Publishes an attribute of the user to those who watch the user. */
	public void changeMyAttr(STAttribute attr) {
		session.getConnection().send("ATTR", String.valueOf(attr.getKey()), attr.getString());
	}

	public void removeMyAttr(int key) {
		session.getConnection().send("ATTR", String.valueOf(key), "");
	}

	public void received(String[] f) {
		for (WatchList w : watchLists) {
			w.received(f);
		}
	}

	public void disconnected() {
		for (WatchList w : watchLists) {
			w.disconnected();
		}
	}
}
