// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

/**
 * Keeps the properties and actions of each owner, the component instances of each owner, and the
 * wires; a changed property runs the actions wired to it.
 */
public class PropertyBroker {
	private final Map<String, List<Property>> properties = new HashMap<String, List<Property>>();
	private final Map<String, List<Action>> actions = new HashMap<String, List<Action>>();
	private final Map<String, String> instanceOwner = new HashMap<String, String>();
	private final Set<String> active = new LinkedHashSet<String>();
	private final List<Wire> wires = new ArrayList<Wire>();

	public synchronized void registerProperties(String owner, Property[] props) throws PropertyBrokerException {
		List<Property> l = properties.computeIfAbsent(owner, o -> new ArrayList<Property>());
		for (Property p : props)
			if (p != null)
				l.add(p);
	}

	public synchronized void registerActions(String owner, Action[] acts) {
		actions.computeIfAbsent(owner, o -> new ArrayList<Action>()).addAll(java.util.Arrays.asList(acts));
	}

	public synchronized void unRegisterProperties(String owner) throws PropertyBrokerException {
		unregisterProperties(owner);
	}

	public synchronized void unregisterProperties(String owner) throws PropertyBrokerException {
		properties.remove(owner);
	}

	public synchronized void unregisterActions(String owner) throws PropertyBrokerException {
		actions.remove(owner);
	}

	public synchronized Set<String> getOwners() {
		Set<String> owners = new LinkedHashSet<String>(properties.keySet());
		owners.addAll(actions.keySet());
		return owners;
	}

	public synchronized Property[] getProperties(Object owner) throws PropertyBrokerException {
		List<Property> l = properties.get(owner);
		return l == null ? new Property[0] : l.toArray(new Property[0]);
	}

	public synchronized Action[] getActions(String owner) throws PropertyBrokerException {
		List<Action> l = actions.get(owner);
		return l == null ? new Action[0] : l.toArray(new Action[0]);
	}

	public synchronized Property getProperty(String namespace, String name) throws PropertyBrokerException {
		for (List<Property> l : properties.values())
			for (Property p : l)
				if (name.equals(p.getName()) && (namespace == null || namespace.equals(p.getNamespace())))
					return p;
		return null;
	}

	public synchronized void addInstanceToOwner(String instanceId, String owner) {
		instanceOwner.put(instanceId, owner);
	}

	public synchronized void activateAction(String owner, String actionName) throws PropertyBrokerException {
		active.add(owner + "/" + actionName);
	}

	public synchronized void addWire(Wire wire) {
		wires.add(wire);
	}

	/** Runs, for each value, the active actions wired to its property from the given source. */
	public void changedProperties(PropertyValue[] values, String sourceId) throws PropertyBrokerException {
		List<Object[]> runs = new ArrayList<Object[]>();
		synchronized (this) {
			for (PropertyValue v : values) {
				if (v == null)
					continue;
				for (Wire w : wires) {
					if (!w.getSourceEntityId().equals(sourceId) || !w.getSourceProperty().equals(v.getProperty().getName()))
						continue;
					String owner = instanceOwner.getOrDefault(w.getTargetEntityId(), w.getTargetEntityId());
					for (Action a : actions.getOrDefault(owner, new ArrayList<Action>()))
						if (a.getName().equals(w.getTargetAction()) && active.contains(owner + "/" + a.getName()))
							runs.add(new Object[] { v, w, a });
				}
			}
		}
		for (Object[] r : runs) {
			ActionController a = (ActionController) r[2];
			if (a.getHandler() == null)
				continue;
			try {
				a.getHandler().execute(new ExecutionEvent(null, new HashMap(), new PropertyChangeEvent((PropertyValue) r[0], (Wire) r[1], a), null));
			} catch (ExecutionException e) {
				throw new PropertyBrokerException(e.getMessage());
			}
		}
	}
}
