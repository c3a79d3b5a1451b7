// Stands in for the client toolkit's own membership in a place: its attributes and the data sent to it.
package com.lotus.sametime.places;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lotus.sametime.core.types.STAttribute;
import com.lotus.sametime.core.types.STId;

public class MyselfInPlace extends UserInPlace {

	private final List<MyMsgListener> msgListeners = new CopyOnWriteArrayList<MyMsgListener>();

	MyselfInPlace(STId id, String name, int memberId) {
		super(id, name, memberId);
	}

	public void addMyMsgListener(MyMsgListener l) {
		msgListeners.add(l);
	}

	public void removeMyMsgListener(MyMsgListener l) {
		msgListeners.remove(l);
	}

	/** Sets an attribute of mine in the place; my listeners hear of it. */
	public void changeAttribute(STAttribute attribute) {
		// Nothing is sent to the server, so other members never hear of it, whereas the toolkit
		// sets the attribute in the place on the server.
		attributeChanged(attribute);
	}

	void dataReceived(int dataType, byte[] data) {
		for (MyMsgListener l : msgListeners) {
			l.dataReceived(new MyselfEvent(this, dataType, data));
		}
	}
}
