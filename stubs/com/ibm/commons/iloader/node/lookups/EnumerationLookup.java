// Stand-in for the panel toolkit's value lookups (code/label lists): EnumerationLookup, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.lookups;

public class EnumerationLookup extends com.ibm.commons.iloader.node.lookups.api.StringLookup {
	public EnumerationLookup(java.lang.String[] a0) {}
	public EnumerationLookup() {}
}
