// Stand-in for the visual editor renderer's CSS styles: makes the style of an element.
package com.ibm.etools.xve.renderer.style;

public interface XMLStyleFactory {
	XMLStyle createStyle(StyleOwner owner);
}
