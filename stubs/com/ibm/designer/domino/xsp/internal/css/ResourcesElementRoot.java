// Stand-in for the page designer's style-sheet tools: the root model of a page's resources, given the page (or its
// resources element): its element is the page's resources element ("this.resources"), and a resource added goes
// into it, made when missing.
package com.ibm.designer.domino.xsp.internal.css;

import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

public class ResourcesElementRoot extends ElementModel {
	public ResourcesElementRoot(Element resources) {
		super(resources);
		setIsRoot(true);
	}

	/** The page's resources element; the page while it has none. */
	@Override
	public Element getElement() {
		Element page = super.getElement();
		Element resources = page == null || "this.resources".equals(page.getLocalName()) ? null : XPagesDOMUtil.getAttributeElement(page, "resources"); //$NON-NLS-1$ //$NON-NLS-2$
		return resources != null ? resources : page;
	}

	@Override
	public void addElement(ElementModel child) {
		Element page = super.getElement(), resources = getElement();
		if (child.getElement() != null && child.getElement().getParentNode() == null) {
			if (resources == page && !"this.resources".equals(page.getLocalName())) { //$NON-NLS-1$
				resources = page.getOwnerDocument().createElementNS(page.getNamespaceURI(), (page.getPrefix() == null ? "" : page.getPrefix() + ":") + "this.resources"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				page.insertBefore(resources, page.getFirstChild());
			}
			resources.appendChild(child.getElement());
		}
		super.addElement(child);
	}
}
