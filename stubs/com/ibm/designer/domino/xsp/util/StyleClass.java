// Stand-in for the page designer's page tools: StyleClass, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class StyleClass {
	public java.lang.String getClassName() {return null;}
}
