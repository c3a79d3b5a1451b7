// Stand-in for the page designer's canvas edit parts: a page control's edit part, styled by the style
// factory registered for its control key, else by the renderer's HTML styles; a control without text shows its value or tag.
package com.ibm.designer.domino.xsp.editpart;

import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.style.factory.XFacesStyleRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.XMLStyleFactory;

public class FormElementEditPart extends com.ibm.etools.xve.editpart.ElementEditPart {
	protected XMLStyle createStyle() {
		Element e = getElement();
		Object factory = e == null ? null : XFacesStyleRegistry.getInstance().getStyleFactory(new XPagesKey(e.getNamespaceURI(), e.getLocalName()));
		XMLStyle style = factory instanceof XMLStyleFactory ? ((XMLStyleFactory) factory).createStyle(this) : null;
		return style != null ? style : super.createStyle();
	}

	/**
	 * The element's figure; a control that holds no elements shows its value, else its tag, where its style gives no
	 * text. Such a control's own children (its helpers and converters) and the cells of a table row show none. A
	 * control's event handler, which the page does not show, takes no place.
	 */
	protected org.eclipse.draw2d.IFigure createFigure() {
		org.eclipse.draw2d.IFigure f = super.createFigure();
		Element e = getElement();
		if (e != null && FormModelUtil.isTag(e, "eventHandler", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
			f.setVisible(false);
			f.setPreferredSize(new org.eclipse.draw2d.geometry.Dimension());
			return f;
		}
		boolean nested = getParent() instanceof FormElementEditPart && ((FormElementEditPart) getParent()).getElement() != null
				&& ((FormElementEditPart) getParent()).getElement().getParentNode() instanceof Element;
		if (f instanceof com.ibm.etools.xve.renderer.figures.ElementFigure && e != null && !nested && e.getParentNode() instanceof Element && getModelChildren().isEmpty()) {
			((com.ibm.etools.xve.renderer.figures.ElementFigure) f).setPlaceholder(e.getAttribute("value").length() > 0 ? e.getAttribute("value") : e.getLocalName());
		}
		return f;
	}
}
