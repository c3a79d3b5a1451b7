// Stand-in for the visual editor renderer's CSS styles: AbstractXMLStyle, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class AbstractXMLStyle implements com.ibm.etools.xve.renderer.style.XMLStyle {
	public java.lang.Object init(java.lang.Object a0) {return null;}
	public void update(boolean a0) {}
	public void dispose() {}
	public java.lang.String getText(int a0) {return null;}
	public org.eclipse.swt.graphics.Image getImage(int a0) {return null;}
	public com.ibm.etools.xve.renderer.style.CSSFont getCSSFont() {return null;}
	public com.ibm.etools.xve.renderer.style.CSSFont getDefaultCSSFont() {return null;}
	public org.eclipse.swt.graphics.Color getColor(int a0) {return null;}
	public java.lang.Object getUIType(int a0) {return null;}
}
