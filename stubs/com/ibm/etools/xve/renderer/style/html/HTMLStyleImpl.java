// Stand-in for the visual editor renderer's CSS styles: HTMLStyleImpl, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleImpl extends com.ibm.etools.xve.renderer.style.AbstractXMLStyle {
	public static java.lang.Object STRING_TEXT;
	public com.ibm.etools.xve.renderer.internal.style.CSSStyle cssStyle;
	public HTMLStyleImpl() {}
	public com.ibm.etools.xve.renderer.style.StyleOwner getStyleOwner() {return null;}
	public org.w3c.dom.Element getDomElement() {return null;}
	public int getType(int a0) {return 0;}
	protected void doIgnoreStyle() {}
	protected int doUpdateAttr(boolean a0) {return 0;}
	protected java.lang.String getTextFromElement(int a0) {return null;}
	protected com.ibm.etools.xve.renderer.style.Length getLengthFromElement(int a0) {return null;}
	protected org.eclipse.swt.graphics.Image getImageFromElement(int a0) {return null;}
	protected int getBorderStyleFromElement(int a0) {return 0;}
}
