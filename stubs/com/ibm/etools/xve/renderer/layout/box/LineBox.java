// Stand-in for the visual editor renderer's CSS box model: a line of a block; its boxes sit side by side from its left
// edge, and it is as high as the highest of them.
package com.ibm.etools.xve.renderer.layout.box;

import java.util.ArrayList;
import java.util.List;

public class LineBox extends LayoutBox {
	private final List<LayoutBox> children = new ArrayList<LayoutBox>();
	private int availableWidth;

	public LineBox(int x, int y, int availableWidth) {
		this.x = x;
		this.y = y;
		this.availableWidth = availableWidth;
	}

	/** Places the box at the end of the line. */
	public void add(LayoutBox box) {
		box.x = right();
		box.y = y;
		children.add(box);
		width += box.width;
		height = Math.max(height, box.height);
	}

	public int getRemainingWidth() {
		return availableWidth - width;
	}

	public List<LayoutBox> getChildren() {
		return children;
	}
}
