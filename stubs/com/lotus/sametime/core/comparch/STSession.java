// Stands in for the client toolkit's session: one connection to the community server and the service components over it.
package com.lotus.sametime.core.comparch;

import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.util.connection.Connection;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.places.PlacesService;
import com.lotus.sametime.reflector.ReflectorFinderService;
import com.lotus.sametime.storage.StorageService;

import java.util.LinkedHashMap;
import java.util.Map;

public class STSession implements Connection.Handler {

	/** A service component: sees every message from the server and the end of the connection. */
	public interface Component {
		void received(String[] fields);

		void disconnected();
	}

	private final String name;
	private final Connection connection = new Connection(this);
	private final Map<String, Component> components = new LinkedHashMap<String, Component>();
	private boolean started;

	public STSession(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Creates the community, awareness, IM, places, lookup, storage and reflector finder components. */
	public synchronized void loadSemanticComponents() {
		if (components.isEmpty()) {
			components.put(CommunityService.COMP_NAME, new CommunityService(this));
			components.put(AwarenessService.COMP_NAME, new AwarenessService(this));
			components.put(InstantMessagingService.COMP_NAME, new InstantMessagingService(this));
			components.put(PlacesService.COMP_NAME, new PlacesService(this));
			components.put(LookupService.COMP_NAME, new LookupService(this));
			components.put(StorageService.COMP_NAME, new StorageService(this));
			components.put(ReflectorFinderService.COMP_NAME, new ReflectorFinderService(this));
		}
	}

	public void loadAllComponents() {
		loadSemanticComponents();
	}

	/**
	 * In this stub start() only sets the active flag, while the toolkit's start() also starts the
	 * components loaded into the session.
	 */
	public synchronized void start() {
		started = true;
	}

	public synchronized boolean isActive() {
		return started;
	}

	public void stop() {
		synchronized (this) {
			started = false;
		}
		connection.close();
	}

	public void unloadSession() {
		stop();
		synchronized (this) {
			components.clear();
		}
	}

	public synchronized Object getCompApi(String compName) {
		return components.get(compName);
	}

	public Connection getConnection() {
		return connection;
	}

	public void received(String[] fields) {
		Component[] all;
		synchronized (this) {
			all = components.values().toArray(new Component[0]);
		}
		for (Component c : all) {
			c.received(fields);
		}
	}

	public void closed() {
		Component[] all;
		synchronized (this) {
			all = components.values().toArray(new Component[0]);
		}
		for (Component c : all) {
			c.disconnected();
		}
	}
}
