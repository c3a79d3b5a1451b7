/*
 * Callback interface through which ViewerP2P passes viewer events and connection failure to its
 * registered listeners.
 */
package com.ibm.collaboration.realtime.appshare85tk.peertopeer;

import com.lotus.sametime.appshare.viewer.event.STAppShareViewerEvent;

public interface ViewerConnectionListener {
	public void deliver(STAppShareViewerEvent event);
	public void connectionFailed();
}
