// Stand-in for the visual editor renderer's CSS styles: picks the style class of an element.
package com.ibm.etools.xve.renderer.style;

public interface StyleClassProvider {
	Class getStyleClass(StyleOwner owner);
}
