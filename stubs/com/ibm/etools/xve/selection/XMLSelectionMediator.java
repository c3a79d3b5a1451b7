// Stand-in for the visual editor's selection handling: the caret and selection of the canvas, as a DOM range.
package com.ibm.etools.xve.selection;

import org.w3c.dom.Node;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

public class XMLSelectionMediator {
	private Range range;

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public Range createRange(Node start, int startOffset, Node end, int endOffset) {
		Range r = ((DocumentRange) start.getOwnerDocument()).createRange();
		r.setStart(start, startOffset);
		r.setEnd(end, endOffset);
		return r;
	}
}
