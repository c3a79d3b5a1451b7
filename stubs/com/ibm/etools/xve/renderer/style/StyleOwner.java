// Stand-in for the visual editor renderer's CSS styles: what a style is made for: an element of the page, the owner of its parent, and the style it holds.
package com.ibm.etools.xve.renderer.style;

public interface StyleOwner {
	org.w3c.dom.Element getElement();
	StyleOwner getParentStyleOwner();
	XMLStyle getStyle();
}
