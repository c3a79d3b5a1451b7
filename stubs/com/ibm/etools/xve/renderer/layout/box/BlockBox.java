// Stand-in for the visual editor renderer's CSS box model: a block (the content of a cell); it holds the boxes of its
// lines, in the order of the lines, and grows to hold them.
package com.ibm.etools.xve.renderer.layout.box;

import java.util.ArrayList;
import java.util.List;

public class BlockBox extends LayoutBox {
	private final List<LayoutBox> children = new ArrayList<LayoutBox>();

	/** Takes in the boxes of the line it does not hold yet. */
	public void add(LineBox line) {
		for (LayoutBox box : line.getChildren()) {
			if (children.stream().anyMatch(b -> b == box)) continue;
			children.add(box);
			width = Math.max(width, box.right() - x);
			height = Math.max(height, box.bottom() - y);
		}
	}

	public List<LayoutBox> getChildren() {
		return children;
	}
}
