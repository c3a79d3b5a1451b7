// Stand-in for the visual editor renderer's CSS box model: a box of the flow (its bounds in the figure's coordinates),
// owned by the figure it lays out; its border is given per side (a mask of top 1, left 2, bottom 4, right 8).
package com.ibm.etools.xve.renderer.layout.box;

import org.eclipse.draw2d.geometry.Rectangle;

import com.ibm.etools.xve.renderer.figures.IElementFigure;

public class LayoutBox extends Rectangle {
	private IElementFigure owner;
	private int borderSides;
	private boolean border;

	public void setOwner(IElementFigure owner) {
		this.owner = owner;
	}

	public IElementFigure getOwner() {
		return owner;
	}

	public void setBorder(int sides, boolean border) {
		this.borderSides = sides;
		this.border = border;
	}

	/** Whether the box draws a border on that side. */
	public boolean hasBorder(int side) {
		return border && (borderSides & side) != 0;
	}

	public Rectangle getBounds() {
		return this;
	}
}
