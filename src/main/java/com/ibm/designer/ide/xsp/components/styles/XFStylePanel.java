/*
 * After the inherited doIgnoreStyle, reads padding-left from the element's style attribute. It
 * sets the length keyed 29 to 5 pixels when padding-left is absent, or to 5 plus its whole part
 * when that part is below 5.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.style.XFStyleInlineBlock;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.Map;

/**
 * Adds a default padding
 */
public class XFStylePanel extends XFStyleInlineBlock {

	protected int getDisplayTypeFromElement() {
		return 1;
	}

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		String style = FormModelUtil.getAttribute(getDomElement(), "style");
		Map m = CSSUtils.getCSSProperties(style);
		if (!m.containsKey("padding-left")) {
			final int DEFAULT_PADDING_LEFT = 5;
			cssStyle.setLength(29, StyleUtils
					.getPixelLength(DEFAULT_PADDING_LEFT));
		} else {
			String paddingLeft = CSSUtils.getValue(m
					.get("padding-left").toString());
			int paddLeft = 0;
			if (StringUtil.isNotEmpty(paddingLeft)) {
				try {
					Float f = new Float(paddingLeft);
					// longValue truncates, so 3.8 becomes 3 and the length is 8 pixels, while 12
					// leaves the length untouched.
					paddLeft = (int) f.longValue();
					if (paddLeft < 5) {
						cssStyle.setLength(29,
								StyleUtils.getPixelLength(5 + paddLeft));
					}
				} catch (Exception ex) {
				}
			}
		}
	}

}
