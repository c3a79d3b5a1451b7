// Stand-in for the platform's composite application policy check (com.ibm.rcp.ca.utils.policy).
package com.ibm.rcp.ca.utils.policy;

/**
 * The answer of an access check: 0 allows, any other code denies, with details.
 */
public class PolicyResult {
	private int result;
	private String details;

	public PolicyResult(int result, String details) {
		this.result = result;
		this.details = details;
	}

	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }
	public String getDetails() { return details; }
	public void setDetails(String details) { this.details = details; }
}
