// Stand-in for the page designer's control properties: a control sized by width and height in its style.
package com.ibm.designer.domino.xsp.properties;

public class ResizableControlProperties extends DefaultControlProperties {
	public boolean hasHeight() {return true;}
	public boolean hasWidth() {return true;}
}
