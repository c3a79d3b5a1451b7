/*
 * Draws a section title as an image figure followed by a text figure. setStyle passes the image
 * and text sub-styles of a section style to those two children and then calls updateVisualStyle,
 * which refills the title text from the text sub-style, so the title follows every style change.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.SectionContainerStyle;
import com.ibm.designer.ide.xsp.components.styles.TabbedSectionHeaderStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class SectionContainerFigure extends ElementFigure {
	private ElementFigure image;
	private TextFigure sectionTitle;

	public SectionContainerFigure() {
		image = new ElementFigure();
		image.setOpaque(true);
		// The title is added at index 1, right after the image, so the image has to be added first
		// for that position to exist.
		add(image, null, -1);

		sectionTitle = new TextFigure();
		sectionTitle.setOpaque(true);
		add(sectionTitle, null, 1);
	}

	public void setStyle(Style style) {
		super.setStyle(style);
		// Both section style types offer the same image and text sub-styles and are handled alike;
		// any other style leaves the children's styles unchanged.
		if (style instanceof TabbedSectionHeaderStyle) {
			TabbedSectionHeaderStyle sectionStyle = (TabbedSectionHeaderStyle) style;
			image.setStyle(sectionStyle.getImageStyle());
			sectionTitle.setStyle(sectionStyle.getTextStyle());
		}
		if (style instanceof SectionContainerStyle) {
			SectionContainerStyle sectionStyle = (SectionContainerStyle) style;
			image.setStyle(sectionStyle.getImageStyle());
			sectionTitle.setStyle(sectionStyle.getTextStyle());
		}
		updateVisualStyle();
	}

	public void updateVisualStyle() {
		Style style = getStyle();
		// The title text is set before super.updateVisualStyle runs; a style of neither section
		// type leaves the current text in place.
		if (style instanceof TabbedSectionHeaderStyle) {
			TabbedSectionHeaderStyle sectionStyle = (TabbedSectionHeaderStyle) style;
			sectionTitle.setText(sectionStyle.getTextStyle().getText(
					110));
		}
		if (style instanceof SectionContainerStyle) {
			SectionContainerStyle sectionStyle = (SectionContainerStyle) style;
			sectionTitle.setText(sectionStyle.getTextStyle().getText(
					110));
		}
		super.updateVisualStyle();
	}

}
