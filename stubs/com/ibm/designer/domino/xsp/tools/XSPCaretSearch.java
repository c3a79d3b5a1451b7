// Stand-in for the page designer's page tools: XSPCaretSearch, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.tools;

public class XSPCaretSearch {
	public java.lang.Object getAdapter(java.lang.Class<com.ibm.designer.domino.xsp.tools.AdditionalInfo> a0) {return null;}
}
