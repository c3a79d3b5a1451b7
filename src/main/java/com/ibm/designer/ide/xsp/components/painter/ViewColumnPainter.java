/*
 * Paints the content of a view column cell in the design editor. Items are drawn left to right: an
 * optional category icon, a checkbox, a left image, a live-name image, the cell text (underlined
 * for links) and a right image. The content box is found through a fixed chain: the figure's first
 * fragment as a BlockBox, that box's second child as an OffsetBox, then that box's first child. If
 * any link in the chain is missing or has the wrong type, the custom painting is skipped. The
 * superclass painting runs afterwards in every case.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.styles.XFStyleAbstractViewColumn;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewColumn;
import com.ibm.etools.xve.renderer.figures.IContainerFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.layout.box.BlockBox;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;
import com.ibm.etools.xve.renderer.painter.ControlPainter;
import com.ibm.etools.xve.renderer.painter.TableCellPainter;
import com.ibm.etools.xve.renderer.style.CSSFont;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ViewColumnPainter extends TableCellPainter {

	public ViewColumnPainter() {
		super();
	}

	protected void paintClientAreaAdditional(Graphics gr, IContainerFigure containerFigure) {
		// Only styles based on the abstract view column style get custom content; other styles go
		// straight to the superclass.
		if (gr != null && containerFigure != null && containerFigure.getStyle() instanceof XFStyleAbstractViewColumn) {
			XFStyleAbstractViewColumn style = (XFStyleAbstractViewColumn) containerFigure.getStyle();
			// Get the clipping area
			Rectangle clip = new Rectangle();
			// The clip is read so that the content is drawn only when the client area overlaps the
			// region being repainted.
			gr.getClip(clip);

			// Try to retrieve the real fragment
			BlockBox fragment = null;
			OffsetBox offsetBox = null;
			List<?> figureFragments = containerFigure.getFragments();
			if (figureFragments != null && !figureFragments.isEmpty()) {
				// Try to retrieve the block box
				try {
					// A first fragment of another type is swallowed and leaves fragment null, so
					// nothing custom is drawn.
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
						// The graphics state is saved here and restored at the end, so the font
						// set for the text does not carry over into later painting.
						gr.pushState();

						// current position in the box
						int x = contentBB.x;

						// first paint the icon style if any
						Image iconImg = style.getImageFromElement(XFStyleViewColumn.PROP_CATEGORY);
						if (iconImg != null) {
							gr.drawImage(iconImg, contentBB.x, contentBB.y);
							x += iconImg.getBounds().width + 1;
						}

						// paint the eventual checkbox
						if (style.hasCheckbox()) {
							// The checkbox is a fixed 15x15 square, and the cursor moves by
							// exactly 15 with no gap.
							Rectangle oval = new Rectangle(x, contentBB.y, 15, 15);
							ControlPainter.paintCheckbox(gr, oval, false, false);
							x += 15;
						}

						// paint the left image if any
						Image leftTwistieImg = style.getImage(0);
						if (leftTwistieImg != null) {
							// The left and live-name images are aligned to the fragment's top
							// edge, while the icon and the text use the content box's top edge.
							gr.drawImage(leftTwistieImg, x, fragment.y);
							x += leftTwistieImg.getBounds().width + 1;
						}

						if (style instanceof XFStyleViewColumn) {
							XFStyleViewColumn simpleColumn = (XFStyleViewColumn) style;
							// The live-name image is drawn only for the concrete view column
							// style.
							if (simpleColumn.isLiveName()) {
								Image liveNameImg = simpleColumn.getLiveNameImg();
								gr.drawImage(liveNameImg, x, fragment.y);
								x += liveNameImg.getBounds().width + 1;
							}
						}

						String type = style.getCellText();
						if (StringUtil.isNotEmpty(type)) {
							// Paint the text
							CSSFont font = style.getCSSFont();
							// If the style has no font of its own, its default font is used.
							if (font == null) {
								font = style.getDefaultCSSFont();
							}
							Font myFont = font.getDefaultSwtFont();

							gr.setFont(myFont);

							gr.drawText(type, x, contentBB.y);
							// The text is measured with the same font it was drawn with, so the
							// underline and the cursor step match the drawn text.
							Dimension d = FlowUtilities.getStringExtents(type, myFont);

							// If we have a link we have to underline the text
							if (style.isLink()) {
								// The underline sits two pixels above the bottom of the text
								// extent. For example, with contentBB.y = 10 and a text height of
								// 15, it is drawn at y = 23 from x to x + width - 1.
								int yU = contentBB.y + d.height - 2;
								gr.drawLine(x, yU, x + d.width - 1, yU);
							}
							x += d.width;
						}

						Image rightTwistieImg = style.getImage(901);
						if (rightTwistieImg != null) {
							// The right image follows the text after a one-pixel gap. The cursor
							// is not moved again because nothing is drawn after it.
							gr.drawImage(rightTwistieImg, x + 1, fragment.y);
						}

						gr.popState();
					}
				}
			}
		}
		super.paintClientAreaAdditional(gr, containerFigure);
	}

}
