// Stand-in for the visual editor renderer's CSS styles: StyleOwner, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface StyleOwner {
	org.w3c.dom.Element getElement();
	java.lang.Object getParentStyleOwner();
}
