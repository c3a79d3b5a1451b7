// Stand-in for the page designer's control properties: a control sized by its own width and height attributes.
package com.ibm.designer.domino.xsp.properties;

public class NonStyledResizableControlProperties extends ResizableControlProperties {
	public boolean usesStyleTagForHeightAndWidth() {return false;}
}
