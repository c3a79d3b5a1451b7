/*
 * Implements the namespace collaborator hooks with empty bodies, so preInvoke ignores its metadata
 * and neither call changes state.
 */
package com.ibm.pvc.internal.webcontainer.webapp;

import com.ibm.wsspi.webcontainer.collaborator.IWebAppNameSpaceCollaborator;

public class WebAppNameSpaceCollaborator implements IWebAppNameSpaceCollaborator {

	@Override
	public void postInvoke() {
	}

	@Override
	public void preInvoke(Object metadata) {
	}
}
