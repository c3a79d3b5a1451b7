// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface StyleOwner {
	org.w3c.dom.Element getElement();
	java.lang.Object getParentStyleOwner();
}
