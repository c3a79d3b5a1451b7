/*
 * Declares the callbacks a peer viewer receives: one for each host event type, and one for a
 * failed connection with its error text.
 */
package com.ibm.collaboration.realtime.appshare.p2p.network;

import com.ibm.collaboration.realtime.appshare.p2p.protocol.HeaderEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ImageUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.MouseUpdateEvent;

/**
 * A peer viewer's handler of what its connection to the host receives.
 */
public interface IncomingEventListener {
	void headerReceived(HeaderEvent headerEvent);

	void imageCollectionReceived(ImageUpdateEvent imageEvent);

	void mouseUpdateReceived(MouseUpdateEvent mouseEvent);

	void frameCompletionReceived();

	void connectionFailed(String error);
}
