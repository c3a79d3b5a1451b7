/*
 * Shared helpers for the editor styles: fixed lengths, placeholder images, and methods that write
 * one value to a group of four CSSStyle indices for margins, padding, border style, border color
 * or border width. getColor and disposeColor manage colors that a caller owns. applyStyle maps a
 * CSS style string onto a CSSStyle after giving its length values typed units.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSPrimitiveValueString;
import com.ibm.commons.css.CSSStyleDeclarationString;
import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.ImageWrapper;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.internal.style.CSSStyle;
import com.ibm.etools.xve.renderer.internal.style.CSSStyleMapper;
import com.ibm.etools.xve.renderer.internal.style.CSSStyleUtil;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.Length;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.css.CSSPrimitiveValue;

public class StyleUtils {

	private static final String COMPUTED_IMAGE_PATH = "icons/imageComputed.gif"; //$NON-NLS-1$

	private static final String SPACER_IMAGE_PATH = "icons/spacer.png"; //$NON-NLS-1$

	private static final String NO_IMAGE_PATH = "icons/imagesEmpty.gif"; //$NON-NLS-1$

	/** The change flag a style's update returns when a shown value changed, so the figure is laid out again. */
	public final static int COMPUTED_CHANGES = 1;

	/**
	 * These lengths are built as Length(value, unit); getType below maps unit 0 to pixels and unit
	 * 1 to percent.
	 */
	public final static Length EMPTY_LENGTH = new Length(0, 0);
	
	public final static Length TWO_PIXELS = new Length(2, 0);

	public final static Length ONE_PIXEL = new Length(1, 0);

	public final static String WHITE_HEX = "#FFFFFF"; //$NON-NLS-1$

	public final static Length FULL_WIDTH = new Length(100, 1);

	/**
	 * One wrapper per placeholder, shared by every caller through getNoImg, getSpacerImg and
	 * getComputedImg.
	 */
	private static ImageWrapper IMG_COMPUTED = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin("com.ibm.designer.domino.xsp.components", COMPUTED_IMAGE_PATH)); //$NON-NLS-1$
	private static ImageWrapper NO_IMG = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin("com.ibm.designer.domino.xsp.components", NO_IMAGE_PATH)); //$NON-NLS-1$
	private static ImageWrapper SPACER_IMG = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin("com.ibm.designer.domino.xsp.components", SPACER_IMAGE_PATH)); //$NON-NLS-1$

	public static Image getNoImg() {
		return NO_IMG.getImage();
	}

	public static Image getSpacerImg() {
		return SPACER_IMG.getImage();
	}

	public static Image getComputedImg() {
		return IMG_COMPUTED.getImage();
	}

	public static Length getPixelLength(int value) {
		return new Length(value, 0);
	}

	/**
	 * Returns null unless both the number and the unit are present and neither is computed. For
	 * example "10px" gives a Length, while a value whose unit part comes back empty gives null.
	 */
	public static Length getLength(String str) {
		String unit = CSSUtils.getUnits(str);
		String value = CSSUtils.getValue(str);
		if (StringUtil.isEmpty(value) || StringUtil.isEmpty(unit) || ComputedValueUtils.isStringComputed(unit) || ComputedValueUtils.isStringComputed(value)) {
			return null;
		}
		// The Length is built from the whole string, not from the separate value and unit.
		return new Length(str, 0);
	}

	public static void ignoreInsideCompositeStyles(CSSStyle cssStyle) {
		ignoreMargins(cssStyle);
		ignoreBorder(cssStyle);
	}

	public static void ignoreMargins(CSSStyle cssStyle) {
		// Null clears indices 23 to 26, the same four that setMargins writes.
		cssStyle.setLength(26, null);
		cssStyle.setLength(25, null);
		cssStyle.setLength(23, null);
		cssStyle.setLength(24, null);
	}

	/**
	 * Clears only indices 31 and 32.
	 */
	public static void ignoreSize(CSSStyle cssStyle) {
		cssStyle.setLength(31, null);
		cssStyle.setLength(32, null);
	}

	public static void ignoreBorder(CSSStyle cssStyle) {
		cssStyle.setBorderStyle(51, 1);
		cssStyle.setBorderStyle(52, 1);
		cssStyle.setBorderStyle(53, 1);
		cssStyle.setBorderStyle(50, 1);
	}

	public static void ignorePadding(CSSStyle cssStyle) {
		// Clears indices 27 to 30, the same four that setPadding writes.
		cssStyle.setLength(30, null);
		cssStyle.setLength(29, null);
		cssStyle.setLength(27, null);
		cssStyle.setLength(28, null);
	}

	public static void setPadding(CSSStyle cssStyle, Length value) {
		cssStyle.setLength(30, value);
		cssStyle.setLength(29, value);
		cssStyle.setLength(27, value);
		cssStyle.setLength(28, value);
	}

	public static void setMargins(CSSStyle cssStyle, Length value) {
		cssStyle.setLength(26, value);
		cssStyle.setLength(25, value);
		cssStyle.setLength(23, value);
		cssStyle.setLength(24, value);
	}

	public static void setBorderStyle(CSSStyle cssStyle, int value) {
		cssStyle.setBorderStyle(51, value);
		cssStyle.setBorderStyle(52, value);
		cssStyle.setBorderStyle(53, value);
		cssStyle.setBorderStyle(50, value);
	}

	public static void setBorderBottomStyle(CSSStyle cssStyle, int value) {
		// Writes only index 51, one of the four indices that setBorderStyle writes.
		cssStyle.setBorderStyle(51, value);
	}
	
	public static void setBorderColor(CSSStyle cssStyle, Color value) {
		// What is stored on all four indices is the color returned by ColorPool.cloneColor, not
		// the argument.
		value = ColorPool.getInstance().cloneColor(value);
		cssStyle.setColor(51, value);
		cssStyle.setColor(52, value);
		cssStyle.setColor(53, value);
		cssStyle.setColor(50, value);
	}

	public static void setBorderWidth(CSSStyle cssStyle, Length value) {
		cssStyle.setLength(51, value);
		cssStyle.setLength(52, value);
		cssStyle.setLength(53, value);
		cssStyle.setLength(50, value);
	}

	/**
	 * Sets width, color and style for a single index only.
	 */
	public static void setBorder(CSSStyle cssStyle, int idx, Color color, int style, Length width) {
		cssStyle.setLength(idx, width);
		cssStyle.setColor(idx, color);
		cssStyle.setBorderStyle(idx, style);
	}

	public static void setBorderOnePixelSolid(CSSStyle cssStyle, int idx, Color color) {
		// Style code 2 is the same code SectionContainerStyle uses for solid.
		setBorder(cssStyle, idx, color, 2, StyleUtils.ONE_PIXEL);
	}

	public static void setBorderOnePixelSolid(CSSStyle cssStyle, Color color) {
		setBorderOnePixelSolid(cssStyle, 51, color);
		setBorderOnePixelSolid(cssStyle, 52, color);
		setBorderOnePixelSolid(cssStyle, 53, color);
		setBorderOnePixelSolid(cssStyle, 50, color);
	}

	/**
	 * Applies the style first, then the color through setBorderColor, then the width.
	 */
	public static void setBorder(CSSStyle cssStyle, Color color, int style, Length width) {
		setBorderStyle(cssStyle, style);
		setBorderColor(cssStyle, color);
		setBorderWidth(cssStyle, width);
	}

	/**
	 * Disposes the passed color before creating the new one, so callers must store the result in
	 * place of the old reference, for example borderColor = getColor(hex, borderColor).
	 */
	public static Color getColor(String colorHex, Color color) {
		disposeColor(color);
		return ColorPool.getInstance().createColor(colorHex, true);
	}

	public static void disposeColor(Color color) {
		// Accepts null and skips a color that is already disposed, so it can be called more than
		// once on the same color.
		if (color != null && !color.isDisposed())
			color.dispose();
	}

	// maps a Length unit to a CSS primitive value type
	private static short getType(int stylesToken) {
		switch (stylesToken) {
		case 0:
			return CSSPrimitiveValue.CSS_PX;
		case 1:
			return CSSPrimitiveValue.CSS_PERCENTAGE;
		case 2:
			return CSSPrimitiveValue.CSS_EMS;
		case 7:
			return CSSPrimitiveValue.CSS_PT;
		}
		// Any other unit, for example 3, falls back to CSS_NUMBER.
		return CSSPrimitiveValue.CSS_NUMBER;
	}

	public static void applyStyle(CSSStyle cssStyle, String style) {
		// re-express lengths as typed primitive values before mapping
		CSSStyleDeclarationString styleDecl = new CSSStyleDeclarationString(style);
		for (int i = 0; i < styleDecl.getLength(); i++) {
			String name = styleDecl.item(i);
			String value = styleDecl.getPropertyValue(name);
			// Values that do not parse as a Length, such as colors or keywords, are left as text.
			Length len = CSSStyleUtil.getLengthFromString(value);
			if (len != null) {
				CSSPrimitiveValueString primitive = new CSSPrimitiveValueString(value);
				// Example: a value parsed to unit 0 and value 5 is stored as a 5 px primitive.
				primitive.setFloatValue(getType(len.unit), len.value);
				styleDecl.setCSSValue(name, primitive);
			}
		}
		// The whole declaration is mapped in one call, after every length has been rewritten.
		CSSStyleMapper.map(cssStyle, styleDecl, null);
	}

}
