/*
 * Palette drop action for a panel that writes a style attribute with a width of 5em, built through
 * a CSS style wrapper; any existing style attribute is replaced, and the inherited defaults are
 * not applied.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.commons.css.CSSLength;
import com.ibm.commons.css.CSSStyleTagWrapper;
import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;

import org.w3c.dom.Element;

public class PanelDropAction extends XPagesPaletteDropActionDelegate {
	@Override
	protected void fillDefaultProperties(Element elem) {
		CSSStyleTagWrapper cssWrapper = new CSSStyleTagWrapper();
		CSSLength width = new CSSLength(5f, CSSLengthUnits.EM_LITERAL);
		cssWrapper.setAttribute("width", width.getStyleTag()); //$NON-NLS-1$
		elem.setAttribute("style", cssWrapper.getStyleValue()); //$NON-NLS-1$
	}
}
