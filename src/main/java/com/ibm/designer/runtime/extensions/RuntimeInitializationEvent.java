package com.ibm.designer.runtime.extensions;

/**
 * IBM Lotus Notes Designer Applications Runtime Initialization Listener Interface
 */
public interface RuntimeInitializationEvent {
	
	/**
	 * Extension name of the runtime initialization<br>
	 */
	public static final String EXTENSION_NAME = "com.ibm.designer.runtime.extensions.RuntimeInitializationEvent"; //$NON-NLS-1$
	
	/**
	 * Called when the application runtime is initialized.
	 */
	public void initialize();
}
