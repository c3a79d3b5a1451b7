/*
 * Adds a padding rule to the body style of a view. After the inherited reset, the length keyed 29
 * becomes 5 pixels when the style attribute lacks padding-left, or 5 plus its whole part when that
 * is under 5.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.Map;

public class XFStyleView extends XFStyleBODY {

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		String style = FormModelUtil.getAttribute(getDomElement(), "style"); //$NON-NLS-1$
		Map m = CSSUtils.getCSSProperties(style);
		if (!m.containsKey("padding-left")) { //$NON-NLS-1$
			final int DEFAULT_PADDING_LEFT = 5;
			cssStyle.setLength(29, StyleUtils.getPixelLength(DEFAULT_PADDING_LEFT));
		} else {
			String paddingLeft = CSSUtils.getValue(m.get("padding-left").toString()); //$NON-NLS-1$
			int paddLeft = 0;
			if (StringUtil.isNotEmpty(paddingLeft)) {
				try {
					Float f = new Float(paddingLeft);
					// A value that does not parse as a float throws here and is skipped, so the
					// length keeps whatever it held.
					paddLeft = (int) f.longValue();
					if (paddLeft < 5) {
						cssStyle.setLength(29, StyleUtils.getPixelLength(5+paddLeft));
					}
				} catch (Exception ex) { //ignore
				}
			}
		}
	}

}
