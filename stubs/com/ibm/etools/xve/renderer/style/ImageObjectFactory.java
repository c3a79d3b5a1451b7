// Stand-in for the visual editor renderer's CSS styles: ImageObjectFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class ImageObjectFactory {
}
