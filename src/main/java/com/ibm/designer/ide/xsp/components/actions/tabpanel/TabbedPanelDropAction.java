/*
 * Builds the element for a tab panel dropped from the palette and seeds it with two new tab
 * children, each made by TabModelUtils and titled from a localized resource string.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TabbedPanelDropAction extends XPagesPaletteDropActionDelegate {

	@Override
	protected Element createElement(Document doc, String tagName) {
		Element newElement = super.createElement(doc, tagName);
		// The first tab is appended before the second, so the document order of the tabs follows
		// these calls; both share the same document and faces registry.
		newElement.appendChild(TabModelUtils.createNewTab(doc,getFacesRegistry(),ResourceHandler.getString("TabModelUtils.NewTab"))); //$NON-NLS-1$
		newElement.appendChild(TabModelUtils.createNewTab(doc,getFacesRegistry(),ResourceHandler.getString("TabbedPanelDropAction.NewTab2"))); //$NON-NLS-1$
		return newElement;
	}
	
}
