// Stand-in for the platform's shutdown handshake (com.ibm.rcp.platform).
package com.ibm.rcp.platform;

/**
 * Asked before the platform shuts down; returning false stops the shutdown.
 */
public interface IShutdownListener2 {
	boolean handleShutdown();

	boolean handlePersonalityShutdown(String personality);
}
