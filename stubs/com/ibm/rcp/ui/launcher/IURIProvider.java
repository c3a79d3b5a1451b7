// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import java.net.URI;

/**
 * Something the launcher can open: a title and a URI.
 */
public interface IURIProvider {
	String getTitle();

	URI getURI();
}
