/*
 * Span style for the picker itself that, beyond what the span style already ignores, ignores size
 * and turns off wrapping.
 */
package com.ibm.designer.ide.xsp.components.datetimepicker;

import com.ibm.designer.domino.xsp.style.XFStyleSpan;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;

public class DateTimePickerSpanStyle extends XFStyleSpan {

	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.ignoreSize(cssStyle);
		//no wrap
		cssStyle.setWhiteSpace(2);
	}

}
