// Stand-in for the visual editor renderer's figures: IContainerFigure, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public interface IContainerFigure {
	com.ibm.etools.xve.renderer.style.Style getStyle();
	java.lang.Object getFragments();
}
