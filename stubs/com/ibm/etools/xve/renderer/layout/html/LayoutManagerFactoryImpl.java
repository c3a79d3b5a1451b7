// Stand-in for the visual editor renderer's box layout: LayoutManagerFactoryImpl, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.html;

public class LayoutManagerFactoryImpl {
}
