/*
 * Creates and navigates tab elements in a page's DOM. A new tab is a "tabPanel" element in the
 * form model namespace, with a "label" attribute that defaults to a localised string. getActiveTab
 * maps four editor part types to their tab node. getTabs, getFirstTab and getNextTab find tabPanel
 * children of a parent in document order.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabControlContentAreaEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabControlTabEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelContentAreaEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelEditPart;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilities for dealing with the Tab model.
 *
 */
public class TabModelUtils {
    public static Element createNewTab( Document doc, FacesRegistry facesReg, String tabText ) {
        // No parent is passed here, so the caller must place the returned element in the tab
        // container.
        Element tab = FormModelUtil.createElement( doc, facesReg, FormModelUtil.getNamespaceUri(), "tabPanel" );
        FormModelUtil.setAttribute( tab, "label", tabText );
        return tab;
    
    }
    public static Element createNewTab( Document doc, FacesRegistry facesReg ) {
        String newTab = ResourceHandler.getString("TabModelUtils.NewTab"); //$NON-NLS-1$
        return createNewTab(doc, facesReg, newTab);
    }
    
    /**
     * Returns the node for the active tab in this container.
     * @param part The graphical editor part. 
     * @return The node, or null if the part is not a tabbed panel or tab part.
     */
    public static Node getActiveTab( GraphicalEditPart part ) {
			// Panel-level parts report their active tab, while a tab control's content area or tab
			// returns its own node; any other part, including null, yields null.
			if( part instanceof TabbedPanelEditPart ) {
				TabbedPanelEditPart panelPart = (TabbedPanelEditPart)part;
				return panelPart.getActiveTabNode();
			} else if( part instanceof TabControlContentAreaEditPart ) {
				TabControlContentAreaEditPart tabPart = (TabControlContentAreaEditPart)part;
				return tabPart.getNode();
			} else if( part instanceof TabControlTabEditPart ) {
				TabControlTabEditPart tabPart = (TabControlTabEditPart)part;
				return tabPart.getNode();                
			} else if( part instanceof TabbedPanelContentAreaEditPart ) {
				TabbedPanelContentAreaEditPart tabPart = (TabbedPanelContentAreaEditPart)part;
				return tabPart.getActiveTabNode();                                
			}
						
			return null;
    }

    public static NodeList getTabs(Element parent) {
        return DOMUtil.getChildElementsByTagNameNS(parent, FormModelUtil.getNamespaceUri(), "tabPanel" );
    }
    
    public static Node getFirstTab( Element parent ) {
        NodeList list = getTabs(parent);
        // NodeList.item gives null when the parent has no tab children.
        return list.item(0);
    }
    
    public static Node getNextTab( Node node ) {
        // Walks forward over siblings, skipping text, comments and elements with other names, and
        // returns null once past the last tab; for example, with tab A, whitespace, tab B,
        // getNextTab(A) returns B. The node argument must not be null.
        Node curNode = node.getNextSibling();
        while( curNode!=null ) {
            if( FormModelUtil.isTag(curNode, "tabPanel", FormModelUtil.getNamespaceUri()) ) {
                break;
            }
            
            curNode = curNode.getNextSibling();
        }
        
        return curNode;
    }
}
