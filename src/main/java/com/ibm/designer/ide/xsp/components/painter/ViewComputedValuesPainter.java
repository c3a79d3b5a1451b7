package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewComputedValues;
import com.ibm.etools.xve.renderer.figures.IContainerFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.layout.box.BlockBox;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;
import com.ibm.etools.xve.renderer.painter.TableCellPainter;
import com.ibm.etools.xve.renderer.style.CSSFont;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

/**
 * Paints the computed-value labels of a view cell, stacked upward from the bottom of the content
 * box.
 */
public class ViewComputedValuesPainter extends TableCellPainter {

	public ViewComputedValuesPainter() {
		super();
	}

	protected void paintClientAreaAdditional(Graphics gr, IContainerFigure containerFigure) {
		if (gr != null && containerFigure != null && containerFigure.getStyle() instanceof XFStyleViewComputedValues) {
			XFStyleViewComputedValues style = (XFStyleViewComputedValues) containerFigure.getStyle();
			// Labels are drawn only when the style asks for them; otherwise only the superclass
			// painting runs.
			if (style.showLabels()) {
				// Get the clipping area
				Rectangle clip = new Rectangle();
				gr.getClip(clip);

				// Try to retrieve the real fragment
				BlockBox fragment = null;
				OffsetBox offsetBox = null;
				List<?> figureFragments = containerFigure.getFragments();
				if (figureFragments != null && !figureFragments.isEmpty()) {
					// Try to retrieve the block box
					try {
						fragment = (BlockBox) figureFragments.get(0);
					} catch (ClassCastException e) {
					}

					// Try to retrieve the client area part
					if (fragment != null && fragment.getChildren().size() > 1) {
						try {
							offsetBox = (OffsetBox) fragment.getChildren().get(1);
						} catch (ClassCastException e) {
						}
					}

					// The client area is the second child of the first fragment; if it is missing,
					// not an OffsetBox or outside the clip, nothing is drawn.
					if (offsetBox != null && clip.intersects(offsetBox)) {
						// Find the content
						List<?> lst = offsetBox.getChildren();
						LayoutBox contentBB = null;
						if (lst != null && !lst.isEmpty()) {
							try {
								contentBB = (LayoutBox) lst.get(0);
							} catch (ClassCastException e) {
							}
						}

						// Paint the content
						if (contentBB != null) {

							gr.pushState();

							CSSFont font = style.getCSSFont();
							if (font == null) {
								font = style.getDefaultCSSFont();
							}
							Font myFont = font.getDefaultSwtFont();

							gr.setFont(myFont);

							// The list of values is provided by the UI model
							List<?> lstString = style.getCustomTextValues();

							// Retrieve the right y coordinate
							int y = contentBB.y + contentBB.height;
							// Proceed the list in reverse order
							for (int i = lstString.size() - 1; i >= 0; i--) {
								// Every entry must be a String; empty or null values are skipped
								// and take no vertical space.
								String myValue = (String) lstString.get(i);
								// Check there is a value
								if (StringUtil.isNotEmpty(myValue)) {
									// compute the size for our new string
									Dimension d = FlowUtilities.getStringExtents(myValue, myFont);
									// For values 12 pixels high in a box from y 0 to 40, the last
									// is drawn at y 28 and the one before at y 16.
									y -= d.height;
									// Draw it above the previous one
									gr.drawText(myValue, contentBB.x, y);
								}
							}

							gr.popState();
						}
					}
				}
			}
		}
		super.paintClientAreaAdditional(gr, containerFigure);
	}

}
