/*
 * Forwards the shared hosting counter's events to one Host85Listener. Once constructed, the
 * monitor is registered with HostCounter, and each start or stop callback is passed on as
 * hostingStarted or hostingStopped.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import com.ibm.collaboration.realtime.appshare.HostingStateListener;
import com.ibm.collaboration.realtime.appshare.host.HostCounter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Host85Monitor implements HostingStateListener
{
	Host85Listener listener = null;

	private Logger logger = Logger.getLogger(Host85Monitor.class.getName());


	public Host85Monitor(Host85Listener listener) {
		this.listener = listener;
	    // Registration happens in the constructor, so destroy must be called to stop callbacks
	    // reaching the listener.
	    HostCounter.addHostingListener(this);
	  }

	/**
	 * Reads HostCounter directly, so it needs no instance.
	 */
	public static boolean alreadyHosting()
	{
		return HostCounter.isHosting();
	}

	public void objectStartedHosting(Object source) {
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "Host85Monitor: received hosting started callback");
		
		this.listener.hostingStarted();
	}

	public void objectStoppedHosting(Object source) {
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "Host85Monitor: received hosting stopped callback");
	    
		this.listener.hostingStopped();
	}
	
	public void destroy() {
		HostCounter.removeHostingListener(this);
	}
}
