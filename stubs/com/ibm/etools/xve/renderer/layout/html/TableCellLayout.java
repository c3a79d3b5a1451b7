// Stand-in for the visual editor renderer's layouts: the flow of a table cell. The cell's block box (its first
// fragment) holds the boxes of its lines: first the box of the cell's own content (its child figures), then what the
// cell's layout adds; a line too full for a box is ended, the next one starting below.
package com.ibm.etools.xve.renderer.layout.html;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

import com.ibm.etools.xve.renderer.figures.IContainerFigure;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.layout.box.BlockBox;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.LineBox;

public class TableCellLayout extends AbstractLayout {
	protected IFigure flowFigure;
	protected BlockBox blockBox;
	private LineBox currentLine;

	public void layout(IFigure container) {
		flowFigure = container;
		Rectangle area = container.getClientArea();
		blockBox = new BlockBox();
		blockBox.setLocation(area.x, area.y);
		if (container instanceof IContainerFigure) {
			List fragments = ((IContainerFigure) container).getFragments();
			fragments.clear();
			fragments.add(blockBox);
		}
		if (container instanceof IElementFigure) ((IElementFigure) container).getOptionalFragments().clear();
		currentLine = new LineBox(area.x, area.y, area.width);
		layoutChildren();
		endLine();
		endBlock();
	}

	/**
	 * Puts the cell's own content on the current line: one box holding the child figures, in rows as wide as the line
	 * (each at its preferred size).
	 */
	protected void layoutChildren() {
		List<Rectangle> places = new ArrayList<Rectangle>();
		int width = currentLine.getRemainingWidth(), x = 0, y = 0, rowHeight = 0;
		LayoutBox content = new LayoutBox();
		for (Object o : flowFigure.getChildren()) {
			Dimension d = ((IFigure) o).getPreferredSize();
			if (x > 0 && x + d.width > width) {
				y += rowHeight;
				x = rowHeight = 0;
			}
			places.add(new Rectangle(x, y, d.width, d.height));
			x += d.width;
			rowHeight = Math.max(rowHeight, d.height);
			content.width = Math.max(content.width, x);
		}
		content.height = y + rowHeight;
		addToCurrentLine(content);
		for (int i = 0; i < places.size(); i++) ((IFigure) flowFigure.getChildren().get(i)).setBounds(places.get(i).translate(content.x, content.y));
	}

	protected LineBox getCurrentLine() {
		return currentLine;
	}

	protected void addToCurrentLine(LayoutBox box) {
		currentLine.add(box);
	}

	/** Ends the current line: its boxes join the block, and a new line starts below it. */
	protected void endLine() {
		blockBox.add(currentLine);
		int available = currentLine.getRemainingWidth() + currentLine.width;
		currentLine = new LineBox(blockBox.x, currentLine.bottom(), available);
	}

	protected void endBlock() {
	}

	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		layout(container);
		Dimension d = blockBox.getSize();
		for (Object o : ((IElementFigure) container).getOptionalFragments()) {
			Rectangle r = (Rectangle) o;
			d.width = Math.max(d.width, r.right() - blockBox.x);
			d.height = Math.max(d.height, r.bottom() - blockBox.y);
		}
		return d.expand(container.getInsets().getWidth(), container.getInsets().getHeight());
	}
}
