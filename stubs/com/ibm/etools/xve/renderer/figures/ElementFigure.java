// Stand-in for the visual editor renderer's figures: the figure of an element: its children flow left to right, its style gives its colors,
// size (slots 31, 32), padding (27-30) and border (50-53), greyed when disabled; its painter draws its content.
package com.ibm.etools.xve.renderer.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

import com.ibm.etools.xve.renderer.painter.Painter;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.Style;

public class ElementFigure extends Figure implements IElementFigure, IContainerFigure {
	private Style style;
	private boolean disabled;
	private final List fragments = new ArrayList();
	private final List optionalFragments = new ArrayList();
	private Painter painter;

	public ElementFigure() {
		setLayoutManager(new FlowLayout(true));
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
		if (style != null) updateVisualStyle();
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isDisabled() {
		return disabled;
	}

	/** Applies the style: colors, padding, border and the given width and height in pixels; a figure without a style keeps its look. */
	public void updateVisualStyle() {
		if (style == null) return;
		Color bg = style.getColor(12);
		setOpaque(bg != null);
		if (bg != null) setBackgroundColor(bg);
		Color fg = style.getColor(10);
		setForegroundColor(disabled ? ColorConstants.gray : fg != null ? fg : ColorConstants.black);
		Length border = style.getLength(50);
		int pad = pixels(style.getLength(27));
		if (border != null && border.value > 0) {
			Color bc = style.getColor(50);
			setBorder(new LineBorder(bc != null ? bc : ColorConstants.black, (int) border.value));
		} else if (pad > 0) {
			setBorder(new MarginBorder(pad));
		}
		int w = pixels(style.getLength(31)), h = pixels(style.getLength(32));
		setPreferredSize(w > 0 || h > 0 ? new Dimension(w > 0 ? w : -1, h > 0 ? h : -1) : null);
		repaint();
	}

	private static int pixels(Length l) {
		return l != null && l.unit == Length.PIXELS ? (int) l.value : 0;
	}

	/** The area the element takes with its border. */
	public Rectangle getWholeBounds() {
		return getBounds().getCopy();
	}

	/** The painter that draws the element's content, as the painter factories give it for the style. */
	public void setPainter(Painter painter) {
		this.painter = painter;
	}

	public Painter getPainter() {
		return painter;
	}

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (painter != null) painter.paintFigure(this, graphics);
	}

	public List getFragments() {
		return fragments;
	}

	public List getOptionalFragments() {
		return optionalFragments;
	}
}
