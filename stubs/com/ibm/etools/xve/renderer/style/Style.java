// Stand-in for the visual editor renderer's CSS styles: what a figure reads from the style of its element, by property id.
package com.ibm.etools.xve.renderer.style;

public interface Style {
	String getText(int id);
	org.eclipse.swt.graphics.Image getImage(int id);
	org.eclipse.swt.graphics.Color getColor(int id);
	Length getLength(int id);
	int getUIType(int id);
	CSSFont getCSSFont();
	CSSFont getDefaultCSSFont();
}
