/*
 * Callbacks marking the start and the end of an application deployment.
 */
package com.ibm.designer.runtime;

//
// IApplicationDeploymentListener
//
public interface IApplicationDeploymentListener {
	public void deploymentStarted();
	public void deploymentFinished();
}
