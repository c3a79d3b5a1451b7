// Stand-in for the visual editor renderer's figures: FigureFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public interface FigureFactory {
}
