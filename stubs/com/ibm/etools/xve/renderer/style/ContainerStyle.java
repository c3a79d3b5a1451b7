// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface ContainerStyle {
	int getHorizontalMarginPixel();
	int getVerticalMarginPixel();
	boolean isHorizontalMarginSpecified();
	boolean isVerticalMarginSpecified();
}
