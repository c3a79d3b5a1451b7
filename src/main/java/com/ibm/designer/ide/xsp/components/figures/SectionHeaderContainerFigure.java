/*
 * Shows a section header either as a plain title container or, for tabbed sections, as a tabbed
 * title container followed by a border figure. All three figures are built once. setStyle styles
 * them from a single header style, and updateVisualStyle swaps which of them are children whenever
 * the tabbed flag changes.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.SectionHeaderDIVStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class SectionHeaderContainerFigure extends ElementFigure {
	private SectionContainerFigure container;

	private TabbedSectionContainerFigure tabbedContainerFigure;

	private ElementFigure tabbedSectionBorder;
	
	/**
	 * Starts false to match the constructor, which adds only the plain container, so a first
	 * refresh that is not tabbed changes nothing.
	 */
	private boolean isTab;

	public SectionHeaderContainerFigure() {
		container = new SectionContainerFigure();
		container.setOpaque(true);
		add(container, null, -1);
		tabbedContainerFigure = new TabbedSectionContainerFigure();
		tabbedContainerFigure.setOpaque(true);
		tabbedSectionBorder = new ElementFigure();
		tabbedSectionBorder.setOpaque(true);
	}

	public void setStyle(Style style) {
		// Returning on the same style object skips restyling all three children again.
		if (style == getStyle())
			return;
		super.setStyle(style);

		if (style instanceof SectionHeaderDIVStyle) {
			SectionHeaderDIVStyle xdStyle = (SectionHeaderDIVStyle) style;
			tabbedContainerFigure.setStyle(xdStyle.getTabbedSectionContainerStyle());
			tabbedSectionBorder.setStyle(xdStyle.getTabbedSectionStyle());
			container.setStyle(xdStyle.getNormalHeaderContainerStyle());
		}
	}

	

	public void updateVisualStyle() {
		super.updateVisualStyle();
		Style style = getStyle();
		if (style instanceof SectionHeaderDIVStyle) {
			boolean isTabbedSectionType = ((SectionHeaderDIVStyle) style)
					.getIsTabbedSectionType();
			// Children are rebuilt only when the flag changes. For example, going from false to
			// true removes the plain container and adds the tabbed container, then the border.
			if (isTabbedSectionType != isTab) {
				isTab = isTabbedSectionType;
				if (isTab) {
					removeAll();
					add(tabbedContainerFigure, null, -1);
					add(tabbedSectionBorder,null,-1);
				} else {
					removeAll();
					add(container, null, -1);
				}
			}
		}
	}
}
