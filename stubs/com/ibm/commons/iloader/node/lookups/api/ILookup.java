// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.lookups.api;

public interface ILookup {
	java.lang.Object size();
	java.lang.Object getLabel(int a0);
	java.lang.Object getCode(int a0);
	java.lang.String getLabelFromCode(java.lang.String a0);
}
