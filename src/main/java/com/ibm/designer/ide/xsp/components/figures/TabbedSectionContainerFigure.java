package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.TabbedSectionContainerStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Wraps a section title container for tabbed sections and passes it the tabbed sub-style. It
 * reports client and handle areas that leave out the height of the figure's own bounds.
 */
public class TabbedSectionContainerFigure extends ElementFigure {
	private ElementFigure sectionTitleContainer;

	public TabbedSectionContainerFigure() {
		sectionTitleContainer = new SectionContainerFigure();
		sectionTitleContainer.setOpaque(true);
		add(sectionTitleContainer, null, -1);
	}

	public void setStyle(Style style) {
		super.setStyle(style);

		if (style instanceof TabbedSectionContainerStyle) {

			TabbedSectionContainerStyle sectionStyle = (TabbedSectionContainerStyle) style;
			sectionTitleContainer.setStyle(sectionStyle
					.getTabbedSectionContainerStyle());
		}
	}

	/**
	 * Overriden to limit the client area to the handle bounds.
	 * 
	 * @see org.eclipse.draw2d.Figure#getClientArea(Rectangle)
	 */
	public Rectangle getClientArea(Rectangle rect) {
		// The caller's rectangle is overwritten and returned. After the insets are cropped it is
		// moved to 0,0 when children use local coordinates.
		rect.setBounds(getHandleBounds());
		rect.crop(getInsets());
		if (useLocalCoordinates()) {
			rect.setLocation(0, 0);
		}
		return rect;
	}

	public Rectangle getHandleBounds() {
		// The height is the whole-bounds height minus this figure's own height minus 3. For
		// example, heights of 50 and 20 give a handle 27 high at the origin of the whole bounds.
		Rectangle rect = getBounds();
		Rectangle cropBox = getWholeBounds();
		return new Rectangle(cropBox.x, cropBox.y, cropBox.width, cropBox.height
				- rect.height - 3);
	}

}
