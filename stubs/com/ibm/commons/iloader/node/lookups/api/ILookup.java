// Stand-in for the panel toolkit's value lookups (code/label lists): ILookup, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.lookups.api;

public interface ILookup {
	java.lang.Object size();
	java.lang.Object getLabel(int a0);
	java.lang.Object getCode(int a0);
	java.lang.String getLabelFromCode(java.lang.String a0);
}
