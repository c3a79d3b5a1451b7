// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.tools;

public class XSPCaretSearch {
	public java.lang.Object getAdapter(java.lang.Class<com.ibm.designer.domino.xsp.tools.AdditionalInfo> a0) {return null;}
}
