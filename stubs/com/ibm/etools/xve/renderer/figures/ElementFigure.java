// Stand-in for the visual editor renderer's figures: ElementFigure, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public class ElementFigure extends org.eclipse.draw2d.Figure implements com.ibm.etools.xve.renderer.figures.IElementFigure, com.ibm.etools.xve.renderer.figures.IContainerFigure {
	public ElementFigure() {}
	public com.ibm.etools.xve.renderer.style.Style getStyle() {return null;}
	public void setStyle(com.ibm.etools.xve.renderer.style.Style a0) {}
	public java.lang.Object setStyle(com.ibm.etools.xve.renderer.style.html.HTMLStyleLI a0) {return null;}
	public java.lang.Object getWholeBounds() {return null;}
	public java.lang.Object setStyle(com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl a0) {return null;}
	public java.util.List getOptionalFragments() {return null;}
	public java.lang.Object getFragments() {return null;}
	public void updateVisualStyle() {}
	public java.lang.Object setStyle(java.lang.Object a0) {return null;}
}
