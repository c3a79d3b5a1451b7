// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface StyleClassProvider {
	java.lang.Object getStyleClass(com.ibm.etools.xve.renderer.style.StyleOwner a0);
}
