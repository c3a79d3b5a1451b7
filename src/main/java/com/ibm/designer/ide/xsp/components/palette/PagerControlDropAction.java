/*
 * Palette drop action for a pager that sets layout to "Previous Group Next" and partialRefresh to
 * true, then applies the inherited defaults.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;

public class PagerControlDropAction extends XPagesPaletteDropActionDelegate {

	@Override
	protected void fillDefaultProperties(Element elem) {
		FormModelUtil.setAttribute(elem, "layout", "Previous Group Next"); //$NON-NLS-1$ //$NON-NLS-2$
		FormModelUtil.setAttribute(elem, "partialRefresh", String.valueOf(true)); //$NON-NLS-1$
		super.fillDefaultProperties(elem);
	}
	
	
	
}
