// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * The search scopes (actions) registered with the search center, by id.
 */
public class UISearchRegistry {
	private static final UISearchRegistry INSTANCE = new UISearchRegistry();
	private final Map<String, IAction> actions = new HashMap<String, IAction>();

	public static UISearchRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void addAction(String id, IAction action) {
		actions.put(id, action);
	}

	public synchronized IAction getAction(String id) {
		return actions.get(id);
	}
}
