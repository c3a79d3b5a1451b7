/*
 * Table edit part whose model nodes are the table element, its facets element, and that element's
 * element children. Every refresh discards all child edit parts first, so the superclass refresh
 * recreates them rather than reusing them.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FacetTableEditPart extends TableEditPart {
	
    protected List getModelNodes() {
        List l = new ArrayList();
        // The cast requires the model node to be an Element; the node itself is always the first
        // entry.
        Element node = (Element)EditorUtils.getNodeForModel(getModel());
        l.add(node);
        Element facets = ViewModelUtils.getFacets(node);

        if (facets != null) {
            l.add(facets);
            NodeList nodes = facets.getChildNodes();
            for(int i=0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                // Text, comment and other non-element children of the facets element are skipped.
                if (n!=null && n.getNodeType()==Node.ELEMENT_NODE) {
                    l.add(nodes.item(i));
                }
            }

            return l;
        } else {
            return l;
        }
    }

    protected void clear() {
        // The children are copied first because removeChild changes the live children list, which
        // cannot be walked while it is being modified.
        List tempChildrenList = new ArrayList(getChildren());
        Iterator iterator = tempChildrenList.iterator();
        while (iterator.hasNext()) {
            EditPart child = (EditPart) iterator.next();
            removeChild(child);
        }
    }

    public void refresh() {
		clear();
		super.refresh();
	}
}
