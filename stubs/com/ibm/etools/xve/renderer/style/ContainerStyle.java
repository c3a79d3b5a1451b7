// Stand-in for the visual editor renderer's CSS styles: ContainerStyle, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface ContainerStyle {
	int getHorizontalMarginPixel();
	int getVerticalMarginPixel();
	boolean isHorizontalMarginSpecified();
	boolean isVerticalMarginSpecified();
}
