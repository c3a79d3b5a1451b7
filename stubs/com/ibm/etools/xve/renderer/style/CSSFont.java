// Stand-in for the visual editor renderer's CSS styles: CSSFont, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class CSSFont {
	public org.eclipse.swt.graphics.Font getDefaultSwtFont() {return null;}
}
