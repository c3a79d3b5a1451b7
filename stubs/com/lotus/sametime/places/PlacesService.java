// Stands in for the client toolkit's places service: named virtual places users enter and talk in.
package com.lotus.sametime.places;

import com.lotus.sametime.core.comparch.STSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacesService implements STSession.Component {

	public static final String COMP_NAME = "com.lotus.sametime.places.PlacesComp";

	private final STSession session;
	private final Map<String, Place> places = new ConcurrentHashMap<String, Place>();

	public PlacesService(STSession session) {
		this.session = session;
	}

	public Place createPlace(String name, String displayName, int encLevel, int type) {
		// encLevel and type are ignored here, whereas the toolkit creates the place with them.
		Place p = new Place(session, name, displayName);
		places.put(name, p);
		return p;
	}

	public Place createPlace(String name, String displayName, int encLevel, int type, short publish) {
		return createPlace(name, displayName, encLevel, type);
	}

	public void received(String[] f) {
		if (f[0].equals("ENTERED") || f[0].equals("LEFT") || f[0].equals("PLACETEXT") || f[0].equals("ACTATTR") || f[0].equals("MEMBERATTR")
				|| f[0].equals("MYDATA")) {
			Place p = places.get(f[1]);
			if (p != null) {
				p.received(f);
			}
		}
	}

	public void disconnected() {
		for (Place p : places.values()) {
			p.disconnected();
		}
	}
}
