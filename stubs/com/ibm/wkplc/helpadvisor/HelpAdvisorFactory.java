// Stand-in for the help advisor (com.ibm.wkplc.helpadvisor): maps application help ids to help contexts.
package com.ibm.wkplc.helpadvisor;

/**
 * Creates help advisors.
 */
public class HelpAdvisorFactory {
	public static HelpAdvisor makeHelpAdvisor() {
		return new HelpAdvisor();
	}
}
