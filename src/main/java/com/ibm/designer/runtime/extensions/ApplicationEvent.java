package com.ibm.designer.runtime.extensions;

import com.ibm.designer.runtime.Application;

/**
 * IBM Lotus Notes Designer Applications Events Listener Interface<br>
 */
public interface ApplicationEvent {
	
	/**
	 * Extension name of the Application events<br>
	 */
	public static final String EXTENSION_NAME = "com.ibm.designer.runtime.extensions.ApplicationEvent"; //$NON-NLS-1$

	/**
     * Called when the application is initializing.
	 */
	public void applicationCreated(Application application);
	
	/**
	 * The application is terminating.
	 */
	public void applicationRemoved(Application application);
	
}
