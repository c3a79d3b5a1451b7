// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style;

public interface IXFStyle {
	java.lang.String getDisabledAttr();
}
