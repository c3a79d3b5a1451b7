/*
 * Draws a single tab as an opaque span child holding an opaque image figure and a transparent text
 * figure. When a TabControlTabStyle is set, the span and the image receive their own sub-styles
 * from it. Each visual style update first copies the style's label text into the text figure and
 * then runs the inherited update.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure for a tab panel
 * 
 */
public class TabControlTabFigure extends ElementFigure {

	private ElementFigure span;
	private ElementFigure img;
	private TextFigure text;

	public TabControlTabFigure() {
		super();

		span = new ElementFigure();
		span.setOpaque(true);
		this.add(span, null, -1);
		
		img = new ElementFigure();
		img.setOpaque(true);
		span.add(img, null, -1);

		text = new TextFigure();
		text.setOpaque(false);
		span.add(text, null, -1);
	}

	public void updateVisualStyle() {
		Style style = getStyle();
		if (style != null) {
			text.setText(style.getText(110));
			text.repaint();
		}
		super.updateVisualStyle();
	}


	public void setStyle(Style style) {
		super.setStyle(style);
		if (style instanceof TabControlTabStyle) {
			TabControlTabStyle tabstyle = (TabControlTabStyle) style;
			img.setStyle(tabstyle.getImgStyle());
			span.setStyle(tabstyle.getSpanStyle());
		}
	}

	public Rectangle getBounds() {
		return super.getBounds();
	}

	public void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
		
		
	}

	/**
	 * Always reports visible, so the tab is shown regardless of the inherited visibility state.
	 */
	public boolean isVisible() {
		return true;
	}
}
