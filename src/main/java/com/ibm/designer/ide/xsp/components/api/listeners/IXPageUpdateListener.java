/*
 * Callback told when an XPage is added, modified or removed.
 */
package com.ibm.designer.ide.xsp.components.api.listeners;

public interface IXPageUpdateListener {
	int REMOVED = -1;
	int MODIFIED = 0;
	int ADDED = 1;
	public void xpageUpdated(int addedOrRemoved);
}
