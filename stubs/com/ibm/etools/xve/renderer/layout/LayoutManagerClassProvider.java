// Stand-in for the visual editor renderer's box layout: LayoutManagerClassProvider, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout;

public interface LayoutManagerClassProvider {
}
