// Stand-in for the visual editor renderer's CSS styles: XMLStyle, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface XMLStyle extends com.ibm.etools.xve.renderer.style.Style {
	void update(boolean a0);
	void dispose();
	java.lang.String getText(int a0);
	java.lang.Object init(java.lang.Object a0);
}
