// Stand-in for the page designer's canvas edit parts: a page control's edit part, styled by the style
// factory registered for its control key, else by the renderer's HTML styles.
package com.ibm.designer.domino.xsp.editpart;

import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.style.factory.XFacesStyleRegistry;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.XMLStyleFactory;

public class FormElementEditPart extends com.ibm.etools.xve.editpart.ElementEditPart {
	protected XMLStyle createStyle() {
		Element e = getElement();
		Object factory = e == null ? null : XFacesStyleRegistry.getInstance().getStyleFactory(new XPagesKey(e.getNamespaceURI(), e.getLocalName()));
		XMLStyle style = factory instanceof XMLStyleFactory ? ((XMLStyleFactory) factory).createStyle(this) : null;
		return style != null ? style : super.createStyle();
	}
}
