/*
 * Message event handler that listens for the start-web-container event. On that event it starts
 * the socket service tracker with force set, so the startWebContainer preference is bypassed,
 * after the delay carried in the event.
 */
package com.ibm.collaboration.realtime.webapi;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.webapi.strings.LogMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class WebApiMessageEventHandler extends MessageEventAdapter {

	private static final Logger logger = Logger.getLogger(WebApiMessageEventHandler.class.getPackage().getName());

	protected void registerEvents() {
		this.registerEventListener(MessageEventConstants.StartWebContainer);
	}

	protected void deRegisterEvents() {
		this.deRegisterEventListener(MessageEventConstants.StartWebContainer);
	}

	public boolean handleMessageEvent(MessageEvent event) {
		if (event.matches(MessageEventConstants.StartWebContainer)) {

			long delay = 0;
			// The delay is read as a string of milliseconds. A missing, empty or unparsable value
			// leaves it at 0, which starts at once; a bad value is logged at FINE.
			String str = (String) event.getProperty("delay");

			if (str != null && str.length() > 0) {
				try {
					delay = Long.parseLong(str);
				} catch (NumberFormatException e) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(NLS.bind(LogMessages.invalidStartWebContainerDelay, str));
					}
				}
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(NLS.bind(LogMessages.receivedStartWebContainer, new Long(delay)));
			}
			Activator.getDefault().startSocketServiceTracker(delay, true /*
																		 * force
																		 * start
																		 */);
		}

		return false;
	}

}
