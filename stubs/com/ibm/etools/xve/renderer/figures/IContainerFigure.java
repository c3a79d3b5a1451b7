// Stand-in for the visual editor renderer's figures: a figure whose children are laid out in boxes (fragments).
package com.ibm.etools.xve.renderer.figures;

public interface IContainerFigure {
	com.ibm.etools.xve.renderer.style.Style getStyle();
	java.util.List getFragments();
}
