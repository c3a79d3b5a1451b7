/*
 * DIV style for a tab's content area. After the base style ignores inline styles, it enforces a
 * minimum left padding. It also picks a display type by whether its owning content-area edit part
 * is the active tab.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import java.util.Map;

import org.eclipse.swt.graphics.Color;

/**
 * 
 * Style for the content area of a tab
 * 
 */
public class TabControlContentAreaDivStyle extends HTMLStyleDIV {
	private Color borderColor;
	private Color borderColor2;
	private Color borderColor3;

	/**
	 * Constructor
	 */
	public TabControlContentAreaDivStyle() {
		super();
	}

	public void doIgnoreStyle() {
		super.doIgnoreStyle();
		Map<?, ?> attrs = CSSUtils.getCSSProperties(FormModelUtil.getAttribute(getDomElement(), "style"));
		boolean isPadddingLeftSet = attrs.containsKey("padding-left");
		// only handle the padding left
		if (!isPadddingLeftSet) {
			cssStyle.setLength(29, StyleUtils.getPixelLength(5)); // add 5px of padding left
		} else {
			// Otherwise the declared value is parsed as a float and truncated. A value below 5 is
			// raised by 5, so "3" gives 8 pixels, while 5 or more is left alone. A value that
			// fails to parse is ignored, leaving the base length in place.
			String paddingLeftWidthStr = CSSUtils.getValue(attrs.get("padding-left").toString());
			if (StringUtil.isNotEmpty(paddingLeftWidthStr)) {
				try {
					int paddingLeft = (int) (new Float(paddingLeftWidthStr)).longValue();
					if (paddingLeft < 5)
						cssStyle.setLength(29, StyleUtils.getPixelLength(5 + paddingLeft)); // add 5px of padding left
				} catch (Exception ex) {

				}
			}

		}
	}

	protected int getDisplayTypeFromElement() {
		// Inactive content areas keep the default code; only an active one gets the other code.
		int result = 14;
		StyleOwner styleOwner = getStyleOwner();
		if (styleOwner instanceof TabControlContentAreaEditPart
				&& ((TabControlContentAreaEditPart) styleOwner).isActiveTab()) {
			result = 12345678;
		}
		return result;
	}

	public void dispose() {
		super.dispose();
	}
}
