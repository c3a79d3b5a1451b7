/*
 * Styles a table cell and drops its width and height after each attribute update. After the
 * inherited doIgnoreStyle, it sets the length keyed 29 from the padding-left in the style
 * attribute: 5 pixels if absent, or 5 plus its whole part if below 5.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLECELL;

import java.util.Map;

public class XFStyleTableCell extends HTMLStyleTABLECELL {
	
	@Override
	protected int doUpdateAttr(boolean forceUpdate) {
		int result = super.doUpdateAttr(forceUpdate);
		// These run after the superclass update, so any width and height it just read from the
		// element are discarded each time.
		width = null;
		height = null;
		return result;
	}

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
					paddLeft = (int) f.longValue();
					// A padding of -2 gives 3 pixels and 4 gives 9. A padding of 5 or more leaves
					// the length unchanged, and a value that fails to parse as a float is ignored.
					if (paddLeft < 5) {
						cssStyle.setLength(29, StyleUtils.getPixelLength(5+paddLeft));
					}
				} catch (Exception ex) { //ignore
				}
			}
		}
	}

}
