// Stand-in for the visual editor renderer's painters: Painter, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public interface Painter {
}
