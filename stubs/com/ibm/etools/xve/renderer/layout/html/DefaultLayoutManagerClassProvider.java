// Stand-in for the visual editor renderer's box layout: DefaultLayoutManagerClassProvider, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.html;

public class DefaultLayoutManagerClassProvider implements com.ibm.etools.xve.renderer.layout.LayoutManagerClassProvider {
}
