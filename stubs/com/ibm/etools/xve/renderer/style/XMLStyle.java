// Stand-in for the visual editor renderer's CSS styles: the style of one element, bound to its style owner (the element's edit part).
package com.ibm.etools.xve.renderer.style;

public interface XMLStyle extends Style {
	void init(StyleOwner owner);
	void update(boolean force);
	void dispose();
}
