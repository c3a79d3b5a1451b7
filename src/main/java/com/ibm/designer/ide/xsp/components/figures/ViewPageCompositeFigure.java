/*
 * Draws a static view pager preview made of a left arrow, page text, right arrow, jump text, edit
 * box and Go button, built once in that order. The two texts come from resource strings at
 * construction. setStyle gives each of the four non-text figures its own sub-style from a pager
 * style.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.styles.ViewPagerCompositeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class ViewPageCompositeFigure extends ElementFigure {

	// Left arrow button
	private ElementFigure leftArrowButton;

	// Text 'Page 1 of 1'
	private TextFigure pageText;

	// Right arrow button
	private ElementFigure rightArrowButton;

	// Text 'Jump to page'
	private TextFigure jumpText;

	// ElementFigure edit box
	private ElementFigure editBox;

	// Button 'Go'
	private ElementFigure searchButton;

	/**
	 * Each child is appended with index -1, so the order here is the order of the children in the
	 * figure.
	 */
	public ViewPageCompositeFigure() {
		leftArrowButton = new ElementFigure();
		leftArrowButton.setOpaque(true);
		add(leftArrowButton, null, -1);

		pageText = new TextFigure();
		add(pageText, null, -1);
		pageText.setText(ResourceHandler
				.getString("ViewPageCompositeFigure.Page1of1")); //$NON-NLS-1$

		rightArrowButton = new ElementFigure();
		rightArrowButton.setOpaque(true);
		add(rightArrowButton, null, -1);

		jumpText = new TextFigure();
		add(jumpText, null, -1);
		jumpText.setText(ResourceHandler
				.getString("ViewPageCompositeFigure.Jumptopage")); //$NON-NLS-1$

		editBox = new ElementFigure();
		editBox.setOpaque(true);
		add(editBox, null, -1);

		searchButton = new ElementFigure();
		searchButton.setOpaque(true);
		add(searchButton, null, -1);
	}

	/**
	 * Sets this FigureBase's style to the given style.
	 * 
	 * @param style
	 *            the style to set
	 */
	public void setStyle(Style style) {
		super.setStyle(style);
		// Any other style type styles only this figure and the children keep their previous
		// styles; the two text figures are never styled here.
		if (style instanceof ViewPagerCompositeStyle) {
			ViewPagerCompositeStyle viewPagerCompositeStyle = (ViewPagerCompositeStyle) style;
			leftArrowButton.setStyle(viewPagerCompositeStyle
					.getLeftArrowButtonStyle());
			rightArrowButton.setStyle(viewPagerCompositeStyle
					.getRightArrowButtonStyle());
			searchButton.setStyle(viewPagerCompositeStyle
					.getSearchButtonStyle());
			editBox.setStyle(viewPagerCompositeStyle.getEditBoxStyle());
		}
	}

}
