// Stand-in for the page designer's canvas style registry: IXFStyle, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.style;

public interface IXFStyle {
	java.lang.String getDisabledAttr();
}
