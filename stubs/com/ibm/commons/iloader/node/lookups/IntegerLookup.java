// Stand-in for the panel toolkit's value lookups (code/label lists): IntegerLookup, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.lookups;

public class IntegerLookup implements com.ibm.commons.iloader.node.lookups.api.ILookup {
	public IntegerLookup() {}
	public IntegerLookup(int[] a0, java.lang.String[] a1) {}
	public java.lang.Object size() {return null;}
	public java.lang.Object getLabel(int a0) {return null;}
	public java.lang.Object getCode(int a0) {return null;}
	public java.lang.String getLabelFromCode(java.lang.String a0) {return null;}
}
