// Stand-in for com.ibm.rcp.jface.action.SActionContributionItem of the host platform (written from its callers in this tree).
package com.ibm.rcp.jface.action;

public class SActionContributionItem {
}
