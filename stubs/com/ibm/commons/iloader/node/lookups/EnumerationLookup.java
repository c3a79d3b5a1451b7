// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.lookups;

public class EnumerationLookup extends com.ibm.commons.iloader.node.lookups.api.StringLookup {
	public EnumerationLookup(java.lang.String[] a0) {}
	public EnumerationLookup() {}
}
