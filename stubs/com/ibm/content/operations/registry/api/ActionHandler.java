// Stand-in for the content operations registry (com.ibm.content.operations): handlers of operations on content by type.
package com.ibm.content.operations.registry.api;

import java.net.URI;

/**
 * Gives the action that carries out an operation on a URI.
 */
public interface ActionHandler {
	Object getAction(URI uri, Object params);
}
