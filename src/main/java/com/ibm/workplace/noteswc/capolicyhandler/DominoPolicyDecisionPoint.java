/*
 * Answers policy authorization requests for composite applications with nrpc URLs by asking the
 * Notes dispatcher, through PolicyHandler, whether the action on the resource is allowed. The URL
 * comes from the application found by the context's "guid", or else from its "url" entry. The
 * result code is 0 when access is granted, 1 when it is refused, 2 when the URL cannot be parsed
 * and 3 when no nrpc URL is found. The identities passed in are not used in the check.
 */
package com.ibm.workplace.noteswc.capolicyhandler;

import com.ibm.rcp.ca.utils.policy.PolicyEnforcementAdapter;
import com.ibm.rcp.ca.utils.policy.PolicyResult;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * This PolicyDecisionPoint will handle requests to verify Domino NRPC types of
 * composite applications.
 * 
 */
public class DominoPolicyDecisionPoint implements PolicyEnforcementAdapter {

	// Logger
	private static final String CLASS_NAME = DominoPolicyDecisionPoint.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	
	public DominoPolicyDecisionPoint() {
	    
	}

	public PolicyResult getAuthorization(String identity, String resourceID,
			String action, Map<String, String> context) {
		// Wraps the single identity in a list and delegates to the list overload.
		List identityList = new ArrayList();
		identityList.add(identity);
		return getAuthorization(identityList, resourceID, action, context);
	}

	/**
	 * NOTE: only NRPC composite applications are checked
	 */
	public PolicyResult getAuthorization(List<String> identityList,
			String resourceID, String action, Map<String, String> context) {
		logger.entering(CLASS_NAME, "getAuthorization");
		// Code 0 with no details is what is returned when the dispatcher grants access.
		PolicyResult result = new PolicyResult(0, null);
		
		CompositeApplication capp = null;
		// A null context is replaced by an empty map, so the lookups below return null instead of
		// throwing.
		if (context == null) {
			context = new HashMap<String,String>();
		}
		String guid = context.get("guid");
		if (guid != null) {
			// Retrieve the CA
			try {
				GUID caGuid = new GUID(guid);
				capp = CompositeApplicationServiceFactory.getServiceInstance().getApplication(caGuid);
			} catch (Exception ex) {
				// A bad GUID or a failed lookup is only logged; capp stays null and the "url"
				// entry is used instead.
				logger.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
			}
		}
		String caURL = null;
		if (capp != null) {
			caURL = capp.getUrlAsString();
		} else {
			// fall back to the url passed in the context
			caURL = context.get("url");
		}
		
		if (caURL != null && (caURL.contains("nrpc:/") || caURL.contains("nrpc://"))) {
		    String currentUser = null;
		    PolicyHandler policyHandler = PolicyHandler.INSTANCE;
	        try {
	            // The name is passed as null, so the request's title attribute becomes the text
	            // "null". Passing true makes the check synchronous, which is the only way a grant
	            // can be returned.
	            if (!policyHandler.sendAccessRequest(caURL, null, resourceID, action, true)) {
	                result.setResult(1);
	                currentUser = getCurrentUser();
	                result.setDetails(NLS.bind(Messages.subjectNotAuthorized,
	                        new String[] { currentUser, action, resourceID }));
	            }
	        } catch (MalformedURLException e) {
	            logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
                result.setResult(2);
                result.setDetails(e.getLocalizedMessage());
	        }
			logger.exiting(CLASS_NAME, "getAuthorization");
			return result;
		}

		// otherwise, it is not a NRPC url 
		result.setResult(3);
		result.setDetails(Messages.unableToAccessCompositeApplication);
		return result;
	}


	private String getCurrentUser() {
	    return PolicyHandler.INSTANCE.getCurrentUser();
    }


}
