// Stand-in for the platform's older launcher interface (com.ibm.rcp.jface.launcher).
package com.ibm.rcp.jface.launcher;

import java.net.URI;

/**
 * Something the launcher can open: a title and a URI (older form of the launcher's interface).
 */
public interface IURIProvider {
	String getTitle();

	URI getURI();
}
