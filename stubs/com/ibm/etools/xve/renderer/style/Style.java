// Stand-in for the visual editor renderer's CSS styles: Style, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface Style {
	java.lang.String getText(int a0);
	org.eclipse.swt.graphics.Image getImage(int a0);
	com.ibm.etools.xve.renderer.style.CSSFont getCSSFont();
	com.ibm.etools.xve.renderer.style.CSSFont getDefaultCSSFont();
	org.eclipse.swt.graphics.Color getColor(int a0);
	java.lang.Object getUIType(int a0);
}
