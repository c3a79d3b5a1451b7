/*
 * Caps the table's cellpadding, cellspacing and border values at 9999 after the inherited
 * attribute parsing. For example, a border of 20000 is stored as 9999, while smaller values,
 * including negatives, are left unchanged.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLE;

public class XFSHTMLStyleTable extends HTMLStyleTABLE {
	final int MAX_CELL_SPACING_SIZE = 9999;
	final int MAX_CELL_PADDING_SIZE = 9999;
	final int MAX_BORDER_SIZE = 9999;
	
	@Override
	public int doUpdateAttr(boolean clientWillRequestDisplayTree) {

		int changeType = 0;
		changeType |= super.doUpdateAttr(clientWillRequestDisplayTree);
		if (cellpadding != null && cellpadding.value > MAX_CELL_PADDING_SIZE) {
			cellpadding.value = MAX_CELL_PADDING_SIZE;
		}
		if (cellspacing != null && cellspacing.value > MAX_CELL_SPACING_SIZE) {
			cellspacing.value = MAX_CELL_SPACING_SIZE;
		}
		if (border != null && border.value > MAX_BORDER_SIZE) {
			border.value = MAX_BORDER_SIZE;
		}
		// Clamping adds nothing to the change mask; only the inherited result is returned.
		return changeType;
	}
}
