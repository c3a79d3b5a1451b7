// Stand-in for the visual editor renderer's layouts: the flow of a table cell. The cell's block box (its first
// fragment) holds lines; each child figure takes a box of its preferred size on the current line, and a line too full
// for it is ended, the next one starting below.
package com.ibm.etools.xve.renderer.layout.html;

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

	/** Puts each child figure on the lines, at its preferred size. */
	protected void layoutChildren() {
		for (Object o : flowFigure.getChildren()) {
			IFigure child = (IFigure) o;
			Dimension d = child.getPreferredSize();
			LayoutBox box = new LayoutBox();
			box.setSize(d);
			if (!currentLine.getChildren().isEmpty() && currentLine.getRemainingWidth() < d.width) endLine();
			addToCurrentLine(box);
			child.setBounds(box);
		}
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
