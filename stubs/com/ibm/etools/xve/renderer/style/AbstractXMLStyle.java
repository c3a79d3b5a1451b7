// Stand-in for the visual editor renderer's CSS styles: the base of a style: its owner and the element it is made for.
package com.ibm.etools.xve.renderer.style;

public abstract class AbstractXMLStyle implements XMLStyle {
	private StyleOwner owner;

	/** Binds the style to its owner and computes it. */
	public void init(StyleOwner owner) {
		this.owner = owner;
		update(true);
	}

	public StyleOwner getStyleOwner() {
		return owner;
	}

	public org.w3c.dom.Element getDomElement() {
		return owner == null ? null : owner.getElement();
	}

	/** The style of the parent owner; null at the top. */
	public XMLStyle getParentStyle() {
		StyleOwner p = owner == null ? null : owner.getParentStyleOwner();
		return p == null ? null : p.getStyle();
	}

	/** The style of the topmost owner. */
	public XMLStyle getRootStyle() {
		StyleOwner o = owner;
		while (o != null && o.getParentStyleOwner() != null) o = o.getParentStyleOwner();
		return o == null || o == owner ? this : o.getStyle();
	}

	public void dispose() {
		owner = null;
	}
}
