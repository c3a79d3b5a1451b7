// Stand-in for the content operations registry (com.ibm.content.operations): handlers of operations on content by type.
package com.ibm.content.operations.registry.api;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the handler of an operation for a URI, by the URI's scheme; handlers are registered by
 * the plug-ins that open such content.
 */
public class ContentIntrospector {
	private final Map<String, ActionHandler> handlers = new ConcurrentHashMap<String, ActionHandler>();

	public void register(String operation, String scheme, ActionHandler handler) {
		handlers.put(operation + "|" + scheme, handler);
	}

	/** @return the handler, or null when no plug-in handles the operation for the URI's scheme */
	public ActionHandler getActionHandler(URI uri, String operation, Object params, Object context) {
		return uri.getScheme() == null ? null : handlers.get(operation + "|" + uri.getScheme());
	}
}
