/*
 * Creates the host and viewer implementations by loading their classes by name through reflection,
 * so no compile-time reference to them exists here. Each factory method logs its entry and exit at
 * FINER. It returns null rather than throwing when the class cannot be loaded, instantiated or
 * cast.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AppshareFactory {

	static final Logger logger = Logger.getLogger(AppshareFactory.class.getName());

	public static Host85 createHost() {
		
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "Trace entering method: createHost()");
			
		Host85 host = null;
		try {
			// Class.newInstance needs a public no-argument constructor. A missing class, a failing
			// constructor or a type mismatch all land in the catch below.
			host = (Host85)Class.forName("com.ibm.collaboration.realtime.appshare85tk.host.AppshareHost").newInstance();
			
		} catch (Exception e) {
			logger.severe("createHost: Unable to create host.  " + e.getMessage());
			e.printStackTrace();
		} 
		
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "Trace exiting method: createHost()");
		
		// Null when creation failed, so callers must check before use.
		return host;
	}

	public static Viewer85 createViewer() {
		
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "Trace entering method: createViewer()");
		
		Viewer85 viewer = null;
		try {
			viewer = (Viewer85)Class.forName("com.ibm.collaboration.realtime.appshare85tk.viewer.AppshareViewer").newInstance();
		} catch (Exception e) {
			logger.severe("createViewer: Unable to create viewer.  " + e.getMessage());
			e.printStackTrace();
		} 
			
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "Trace exiting method: createViewer()");

		return viewer;
	}
}
