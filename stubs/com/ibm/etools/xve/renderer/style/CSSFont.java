// Stand-in for the visual editor renderer's CSS styles: the font a style draws its text with.
package com.ibm.etools.xve.renderer.style;

public class CSSFont {
	public org.eclipse.swt.graphics.Font getDefaultSwtFont() {
		return org.eclipse.jface.resource.JFaceResources.getDefaultFont();
	}
}
