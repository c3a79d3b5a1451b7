// Stand-in for com.ibm.rcp.ca.utils.policy.PolicyEnforcementAdapter of the host platform (written from its callers in this tree).
package com.ibm.rcp.ca.utils.policy;

public interface PolicyEnforcementAdapter {
}
