// Stand-in for the panel toolkit's value lookups (code/label lists): StringLookup, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.lookups.api;

public class StringLookup implements com.ibm.commons.iloader.node.lookups.api.ILookup {
	public StringLookup(java.lang.String[] a0) {}
	public StringLookup(java.lang.String[] a0, java.lang.String[] a1) {}
	public StringLookup() {}
	public StringLookup(java.lang.Object a0, java.lang.Object a1) {}
	public StringLookup(java.lang.Object a0) {}
	public java.lang.Object size() {return null;}
	public java.lang.Object getLabel(int a0) {return null;}
	public java.lang.String getLabelFromCodeIgnoreCase(java.lang.String a0) {return null;}
	public java.lang.Object getCode(int a0) {return null;}
	public java.lang.String getLabelFromCode(java.lang.String a0) {return null;}
}
