/*
 * Service hub listener that acts only on the INITIALIZED event. It has the message processor load
 * its extensions, then posts an event carrying the initialize command code.
 */
package com.ibm.collaboration.realtime.magiccarpet;

import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.servicehub.ServiceHubEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceHubListener;

/**
 * The service hub's default preferred listener: once the hub is up it loads the message handlers
 * and callbacks the bundles declare and posts {@link StandardMessageEventConstants#InitializeCommand}.
 */
public class MagicCarpetService implements ServiceHubListener {

	public void handleServiceHubEvent(ServiceHubEvent event) {
		if (event.getType() == ServiceHubEvent.INITIALIZED) {
			// Loading comes first, so handlers from the extensions are in place when the
			// initialize event is posted.
			MessageProcessor.getInstance().loadExtensions();
			MessageProcessor.getInstance().postMessageEvent(
					new MessageEvent(StandardMessageEventConstants.InitializeCommand));
		}
	}
}
