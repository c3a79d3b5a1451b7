// Stand-in for the content operations registry (com.ibm.content.operations): handlers of operations on content by type.
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

/**
 * Opens content.
 */
public interface OpenAction {
	void open(URI uri) throws Exception;
}
