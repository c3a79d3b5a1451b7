package com.ibm.designer.runtime.extensions;

import com.ibm.designer.runtime.Application;

/**
 * IBM Lotus Notes Designer Applications deployment events listener interface<br>
 */
public interface DeploymentEvent {
	
	/**
	 * Extension name of the deployment events<br>
	 */
	public static final String EXTENSION_NAME = "com.ibm.designer.runtime.extensions.DeploymentEvent"; //$NON-NLS-1$
	
	/**
	 * This method is called each time a NSF is deployed.
	 */
	public void applicationDeployed(Application application);

	/**
	 * This method is called each time a NSF is undeployed.
	 */
	public void applicationUndeployed(Application application);
}
