// Stand-in for the platform's composite application policy check (com.ibm.rcp.ca.utils.policy).
package com.ibm.rcp.ca.utils.policy;

import java.util.List;
import java.util.Map;

/**
 * Decides whether users may act on a resource.
 */
public interface PolicyEnforcementAdapter {
	PolicyResult getAuthorization(String identity, String resourceID, String action, Map<String, String> context);

	PolicyResult getAuthorization(List<String> identityList, String resourceID, String action, Map<String, String> context);
}
