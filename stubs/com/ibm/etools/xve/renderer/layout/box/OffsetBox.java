// Stand-in for the visual editor renderer's CSS box model: a box placed at an offset of its line, holding inner boxes;
// it grows to hold each box added.
package com.ibm.etools.xve.renderer.layout.box;

import java.util.ArrayList;
import java.util.List;

public class OffsetBox extends LayoutBox {
	private final List<LayoutBox> children = new ArrayList<LayoutBox>();

	public void add(LayoutBox box) {
		children.add(box);
		width = Math.max(width, box.x - x + box.width);
		height = Math.max(height, box.y - y + box.height);
	}

	public List<LayoutBox> getChildren() {
		return children;
	}
}
