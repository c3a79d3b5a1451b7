// Stand-in for the visual editor renderer's CSS styles: StyleClassProvider, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface StyleClassProvider {
	java.lang.Object getStyleClass(com.ibm.etools.xve.renderer.style.StyleOwner a0);
}
