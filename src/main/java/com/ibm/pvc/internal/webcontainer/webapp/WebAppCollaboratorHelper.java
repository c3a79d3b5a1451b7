/*
 * Hands the web container its collaborator objects. Each of the four getters builds a new
 * collaborator on every call, stores it in the matching field and returns it, so a field only ever
 * holds the instance from the latest call. The four invocation pre/post hooks have empty bodies,
 * the constructor ignores its deployed module, and the security exception handler always returns
 * null. Nothing in the class reads the stored fields, so calls can be made in any order.
 */
package com.ibm.pvc.internal.webcontainer.webapp;

import com.ibm.pvc.internal.webcontainer.security.WebAppSecurityCollaborator;
import com.ibm.websphere.servlet.error.ServletErrorReport;
import com.ibm.ws.container.DeployedModule;
import com.ibm.ws.webcontainer.spiadapter.collaborator.IInvocationCollaborator;
import com.ibm.ws.webcontainer.webapp.WebApp;
import com.ibm.wsspi.webcontainer.RequestProcessor;
import com.ibm.wsspi.webcontainer.collaborator.ICollaboratorHelper;
import com.ibm.wsspi.webcontainer.collaborator.IConnectionCollaborator;
import com.ibm.wsspi.webcontainer.collaborator.IWebAppNameSpaceCollaborator;
import com.ibm.wsspi.webcontainer.collaborator.IWebAppSecurityCollaborator;
import com.ibm.wsspi.webcontainer.collaborator.IWebAppTransactionCollaborator;
import com.ibm.wsspi.webcontainer.metadata.WebComponentMetaData;
import com.ibm.wsspi.webcontainer.security.SecurityViolationException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebAppCollaboratorHelper implements ICollaboratorHelper {

	/**
	 * Assigned only by getSecurityCollaborator; it keeps the concrete WebAppSecurityCollaborator
	 * type although the getter returns the interface.
	 */
	private WebAppSecurityCollaborator securityCollaborator = null;
    private IWebAppNameSpaceCollaborator namespaceCollaborator = null;
    private IConnectionCollaborator connectionCollaborator = null;
    private IWebAppTransactionCollaborator transactionCollaborator = null;
    
    /**
     * The deployed module is accepted but not stored, so no collaborator depends on module data.
     */
    public WebAppCollaboratorHelper(DeployedModule deployedModule) {
    }

	@Override
	public void doInvocationCollaboratorsPostInvoke(
			IInvocationCollaborator[] invocationCollaborators,
			WebComponentMetaData cmd) {
	}

	@Override
	public void doInvocationCollaboratorsPostInvoke(
			IInvocationCollaborator[] invocationCollaborators,
			WebComponentMetaData cmd, ServletRequest request,
			ServletResponse response) {
	}

	@Override
	public void doInvocationCollaboratorsPreInvoke(
			IInvocationCollaborator[] invocationCollaborators,
			WebComponentMetaData cmd) {
	}

	@Override
	public void doInvocationCollaboratorsPreInvoke(
			IInvocationCollaborator[] invocationCollaborators,
			WebComponentMetaData cmd, ServletRequest request,
			ServletResponse response) {
	}

	@Override
	public IWebAppSecurityCollaborator getSecurityCollaborator() {
		// Each call replaces the stored instance, so two callers receive two distinct security
		// collaborators rather than a shared one.
		this.securityCollaborator = new WebAppSecurityCollaborator();
		return securityCollaborator;
	}

	@Override
	public IConnectionCollaborator getWebAppConnectionCollaborator() {
		this.connectionCollaborator = new WebAppConnectionCollaborator();
		return connectionCollaborator;
	}

	@Override
	public IWebAppNameSpaceCollaborator getWebAppNameSpaceCollaborator() {
		this.namespaceCollaborator = new WebAppNameSpaceCollaborator();
		return namespaceCollaborator;
	}

	@Override
	public IWebAppTransactionCollaborator getWebAppTransactionCollaborator() {
		// The concrete class is WebAppTransactionCollaboator, spelled as it stands; like the other
		// getters, this one creates a new instance per call.
		this.transactionCollaborator = new WebAppTransactionCollaboator();
		return transactionCollaborator;
	}

	@Override
	public Object processSecurityPreInvokeException(
			SecurityViolationException e, RequestProcessor reqProcessor,
			HttpServletRequest req, HttpServletResponse res,
			com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext dispatcherContext, WebApp webapp,
			String location) throws ServletErrorReport {
		// No handling object is produced for any security violation, whatever the request,
		// dispatcher context or location.
		return null;
	}

}
