/*
 * Block style for one tab header. It tracks the element's label attribute and gives the tab
 * inline-block layout with zero padding and a 1px right margin. It owns two lazily built
 * sub-styles for the figure's span and image. update refreshes this style and both sub-styles, and
 * getTextFromElement serves the cached label for the text code the figure asks for.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.designer.ide.xsp.components.styles.XFStyleGraphicImage;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleBLOCK;

import org.eclipse.swt.graphics.Color;

/**
 * 
 * Style for a tab of the tabbedPanel
 * 
 */
public class TabControlTabStyle extends HTMLStyleBLOCK {

	private XMLStyle spanStyle;
	private XMLStyle imgStyle;

	private String text;

	private Color borderColor;
	private Color borderColor2;
	private Color borderColor3;
	private Color borderColor4;

	/**
	 * Constructor
	 */
	public TabControlTabStyle() {
		super();
	}

	/**
	 * Returns an 'OR'ed bitstring indicating what (if any) updates are applied to the style
	 */
	protected int doUpdateAttr(boolean verify) {
		// The label attribute is compared with the cached text, and a change stores the new value
		// and ORs flag 1 into the base result. For example, "Tab A" changing to "Tab B" sets the
		// flag, while an unchanged label does not.
		int result = super.doUpdateAttr(verify);
		String oldText = text;
		String newText = FormModelUtil.getAttribute(getDomElement(), "label"); //$NON-NLS-1$
		if (!StringUtil.equals(oldText,newText)) {
			text = newText;
			result |= 1;
		}
		return result;

	}

	public void doIgnoreStyle() {

		super.doIgnoreStyle();
		StyleOwner styleOwner = getStyleOwner();
		// Active and inactive tabs get the same layout CSS; only an inactive tab also gets the
		// #F2F2F2 colour in slot 12.
		if ((styleOwner instanceof TabControlTabEditPart) && ((TabControlTabEditPart) styleOwner).isActiveTab()) {
			StyleUtils
					.applyStyle(
							cssStyle,
							"display:inline-block;text-decoration:none;padding-top:0px;padding-bottom:0px;padding-right:0px;padding-left:0px;margin-top:0px;margin-bottom:0px;margin-right:1px;margin-left:0px;");

		} else {
			StyleUtils
					.applyStyle(
							cssStyle,
							"display:inline-block;text-decoration:none;padding-top:0px;padding-bottom:0px;padding-right:0px;padding-left:0px;margin-top:0px;margin-bottom:0px;margin-right:1px;margin-left:0px;");
			cssStyle.setColor(12, StyleUtils.getColor("#F2F2F2", null));
		}
	}

	public XMLStyle getSpanStyle() {
		// Built once and reused; the inner style is initialised with this style's owner, so both
		// share it.
		if (spanStyle == null) {
			spanStyle = new HTMLStyleBLOCK() {
				private Color spanBorderColor;
				private Color color;

				public void dispose() {
					super.dispose();
					StyleUtils.disposeColor(spanBorderColor);
					StyleUtils.disposeColor(color);
				}

				protected void doIgnoreStyle() {
					super.doIgnoreStyle();

					StyleUtils
					.applyStyle(cssStyle, "display:block;white-space:nowrap;text-decoration:none;padding-top:6px;padding-bottom:6px;padding-right:10px;padding-left:5px");
					// Each of the four border slots gets a one pixel solid #E0E0E0 border, with
					// the outer style's colour fields passed as the second argument to getColor.
					StyleUtils.setBorderOnePixelSolid(cssStyle, 50, StyleUtils.getColor("#E0E0E0", TabControlTabStyle.this.borderColor));
					StyleUtils.setBorderOnePixelSolid(cssStyle, 53, StyleUtils.getColor("#E0E0E0", TabControlTabStyle.this.borderColor2));
					StyleUtils.setBorderOnePixelSolid(cssStyle, 52, StyleUtils.getColor("#E0E0E0", TabControlTabStyle.this.borderColor3));
					StyleUtils.setBorderOnePixelSolid(cssStyle, 51, StyleUtils.getColor("#E0E0E0", TabControlTabStyle.this.borderColor4));
				}
			};
			spanStyle.init(getStyleOwner());
		}
		return spanStyle;
	}

	public XMLStyle getImgStyle() {
		// Created on first request with the display of missing images turned off, then bound to
		// the same owner.
		if (imgStyle == null) {
			imgStyle = new XFStyleGraphicImage("image");
			((XFStyleGraphicImage) imgStyle).setShowNoImg(false);
			imgStyle.init(getStyleOwner());
		}
		return imgStyle;
	}

	public void update(boolean force) {
		super.update(force);
		// Calling the getters here also creates both sub-styles if the figure has not requested
		// them yet.
		getSpanStyle().update(force);
		getImgStyle().update(force);	
	}
	
	protected String getTextFromElement(int textType) {
		// Text code 110 is the one TabControlTabFigure requests. It is rendered from the label
		// cached by doUpdateAttr, so it reflects the last attribute update.
		if (textType == 110) {
			return ValueUtil.createPageEditorDisplayValue(getDomElement(), text, false);
		}
		return super.getTextFromElement(textType);
	}

	public void dispose() {
		super.dispose();
		StyleUtils.disposeColor(borderColor);
		StyleUtils.disposeColor(borderColor2);
		StyleUtils.disposeColor(borderColor3);
		StyleUtils.disposeColor(borderColor4);		
	}
}
