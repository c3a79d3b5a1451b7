/*
 * Read-only accessors for a window's native handle, its title and its icon as raw bytes.
 */
package com.ibm.sametime.appshare.model;

/**
 * A window of the host that can be shared.
 */
public interface WindowData {
	int getWindowHandle();

	String getWindowTitle();

	byte[] getWindowIconBytes();
}
