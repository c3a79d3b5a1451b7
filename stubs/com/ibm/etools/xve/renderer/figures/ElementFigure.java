// Stand-in for the visual editor renderer's figures: the figure of an element: its children flow left to right, its style gives its colors,
// size (slots 31, 32), padding (27-30) and border (50-53), greyed when disabled; its painter draws its content; a box that shows nothing
// of its own is outlined, a control without text shows its placeholder.
package com.ibm.etools.xve.renderer.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

import com.ibm.etools.xve.renderer.painter.Painter;
import com.ibm.etools.xve.renderer.style.AbstractXMLStyle;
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
		width = pixels(style.getLength(31));
		height = pixels(style.getLength(32));
		revalidate();
		repaint();
	}

	private int width, height;

	/** The background its style holds now (a style makes its colors anew when it is updated), else the figure's. */
	public Color getLocalBackgroundColor() {
		Color c = style == null ? null : style.getColor(12);
		return c != null && !c.isDisposed() ? c : super.getLocalBackgroundColor();
	}

	public Color getBackgroundColor() {
		Color c = getLocalBackgroundColor();
		return c != null ? c : super.getBackgroundColor();
	}

	/** The text color its style holds now, else the figure's. */
	public Color getLocalForegroundColor() {
		Color c = style == null || disabled ? null : style.getColor(10);
		return c != null && !c.isDisposed() ? c : super.getLocalForegroundColor();
	}

	public Color getForegroundColor() {
		Color c = getLocalForegroundColor();
		return c != null ? c : super.getForegroundColor();
	}

	/** What a control that has no text of its own shows in its place (its value or tag); null for nothing. */
	private String placeholder;

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * The element's text when it holds no figures of its own (the renderer's text box), else its placeholder when no
	 * painter draws it at its own size; null for none.
	 */
	private String text() {
		if (style == null || getChildren().stream().anyMatch(c -> ((IFigure) c).isVisible()) || getFont() == null) return null;
		String t = style.getText(110);
		if ((t == null || t.length() == 0) && (painter == null || width == 0)) t = placeholder;
		return t == null || t.length() == 0 ? null : t;
	}

	private static boolean top(org.w3c.dom.Element e) {
		return !(e.getParentNode() instanceof org.w3c.dom.Element);
	}

	/** Whether the figure or one below it draws text of the element's own. */
	private static boolean showsText(IFigure figure) {
		if (figure instanceof TextFigure) return true;
		if (figure instanceof ElementFigure && ((ElementFigure) figure).style != null) {
			String t = ((ElementFigure) figure).style.getText(110);
			if (t != null && t.length() > 0) return true;
		}
		for (Object c : figure.getChildren()) {
			if (showsText((IFigure) c)) return true;
		}
		return false;
	}

	/**
	 * The element's box: the width and height its style gives, else its text's or its children's extent, at least a
	 * line's square.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		if (prefSize != null) return prefSize;
		Dimension d = super.getPreferredSize(wHint, hHint).getCopy();
		String t = text();
		if (t != null) {
			Dimension e = org.eclipse.draw2d.FigureUtilities.getTextExtents(t, getFont());
			d.width = Math.max(d.width, e.width + getInsets().getWidth());
			d.height = Math.max(d.height, e.height + getInsets().getHeight());
		} else if (style != null && getChildren().isEmpty() && getFont() != null) {
			// an element with nothing to show takes a square of one line, so that it can be seen and picked
			int line = org.eclipse.draw2d.FigureUtilities.getFontMetrics(getFont()).getHeight();
			d.width = Math.max(d.width, line + getInsets().getWidth());
			d.height = Math.max(d.height, line + getInsets().getHeight());
		}
		if (width > 0) d.width = width;
		if (height > 0) d.height = height;
		return d;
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
		String t = text();
		if (t != null && (painter == null || t == placeholder)) graphics.drawText(t, getClientArea().getTopLeft());
		// a control's or container's box that its style draws no border for and that shows no text of its own is
		// outlined, as the designer shows an element's box on the canvas
		org.w3c.dom.Element e = style instanceof AbstractXMLStyle ? ((AbstractXMLStyle) style).getDomElement() : null;
		// (a figure inside another figure of the same element is a piece of that element's box)
		Style up = getParent() instanceof ElementFigure ? ((ElementFigure) getParent()).style : null;
		boolean piece = up == style || up instanceof AbstractXMLStyle && ((AbstractXMLStyle) up).getDomElement() == e;
		if (e != null && !top(e) && !piece && getBorder() == null && !showsText(this)) {
			graphics.setForegroundColor(ColorConstants.gray);
			graphics.drawRectangle(getBounds().x, getBounds().y, getBounds().width - 1, getBounds().height - 1);
		}
	}

	public List getFragments() {
		return fragments;
	}

	public List getOptionalFragments() {
		return optionalFragments;
	}
}
