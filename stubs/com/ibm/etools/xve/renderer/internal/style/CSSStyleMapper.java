// Stand-in for the visual editor renderer's CSS styles: maps a style declaration onto the property slots of a CSSStyle.
package com.ibm.etools.xve.renderer.internal.style;

import com.ibm.commons.css.CSSStyleDeclarationString;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.Length;

public class CSSStyleMapper {
	private static final String[] SIDES = { "top", "bottom", "left", "right" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/** Border styles by slot value: 1 none, 2 solid, 3 dashed, 4 dotted, 5 double. */
	private static final String[] BORDER_STYLES = { "", "none", "solid", "dashed", "dotted", "double" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/** Sets the slots of the properties the canvas draws: size, margins, paddings, borders, colors, weight. */
	public static void map(CSSStyle style, CSSStyleDeclarationString decl, Object parent) {
		for (int i = 0; i < decl.getLength(); i++) {
			String name = decl.item(i);
			String value = decl.getPropertyValue(name).trim();
			if (name.equals("width")) length(style, 31, value); //$NON-NLS-1$
			else if (name.equals("height")) length(style, 32, value); //$NON-NLS-1$
			else if (name.equals("color")) style.setColor(10, ColorPool.getInstance().createColor(value, false)); //$NON-NLS-1$
			else if (name.equals("background-color")) style.setColor(12, ColorPool.getInstance().createColor(value, false)); //$NON-NLS-1$
			else if (name.equals("font-weight")) style.setFontWeight(value); //$NON-NLS-1$
			else if (name.equals("margin") || name.equals("padding")) { //$NON-NLS-1$ //$NON-NLS-2$
				for (int s = 0; s < 4; s++) length(style, (name.equals("margin") ? 23 : 27) + s, value); //$NON-NLS-1$
			} else if (name.equals("border")) { //$NON-NLS-1$
				for (int s = 0; s < 4; s++) border(style, 50 + s, value);
			} else {
				for (int s = 0; s < 4; s++) {
					if (name.equals("margin-" + SIDES[s])) length(style, 23 + s, value); //$NON-NLS-1$
					else if (name.equals("padding-" + SIDES[s])) length(style, 27 + s, value); //$NON-NLS-1$
					else if (name.equals("border-" + SIDES[s])) border(style, 50 + s, value); //$NON-NLS-1$
				}
			}
		}
	}

	private static void length(CSSStyle style, int slot, String value) {
		Length l = CSSStyleUtil.getLengthFromString(value);
		if (l != null) style.setLength(slot, l);
	}

	/** "1px solid red": a width, a style and a color, in any order. */
	private static void border(CSSStyle style, int slot, String value) {
		for (String part : value.split("\\s+")) { //$NON-NLS-1$
			Length l = CSSStyleUtil.getLengthFromString(part);
			int kind = java.util.Arrays.asList(BORDER_STYLES).indexOf(part);
			if (l != null) style.setLength(slot, l);
			else if (kind > 0) style.setBorderStyle(slot, kind);
			else if (part.length() > 0) style.setColor(slot, ColorPool.getInstance().createColor(part, false));
		}
	}
}
