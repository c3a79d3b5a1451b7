// Stand-in for the visual editor renderer's figures: CSSStyle, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.internal.style;

public class CSSStyle {
	public com.ibm.etools.xve.renderer.internal.style.CSSStyle setLength(int a0, com.ibm.etools.xve.renderer.style.Length a1) {return null;}
	public java.lang.Object setBorderStyle(int a0, int a1) {return null;}
	public java.lang.Object setColor(int a0, org.eclipse.swt.graphics.Color a1) {return null;}
	public java.lang.Object setPositionType(int a0, int a1) {return null;}
	public java.lang.Object setType(int a0, int a1) {return null;}
	public java.lang.Object getLength(int a0) {return null;}
	public java.lang.Object setUri(int a0, java.lang.String a1) {return null;}
	public java.lang.Object setAlign(int a0, int a1) {return null;}
	public java.lang.Object clear() {return null;}
	public java.lang.Object setFontWeight(java.lang.String a0) {return null;}
	public java.lang.Object setWhiteSpace(int a0) {return null;}
}
