// Stand-in for the visual editor renderer's CSS styles: XMLStyleFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public interface XMLStyleFactory {
}
