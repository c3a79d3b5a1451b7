/*
 * Header table that reads its class from "captionStyleClass" and removes eventHandler elements
 * from the children the superclass produces.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class ViewHeaderTableEditPart extends ViewHeaderFooterTableEditPart {

    @Override
    public String getStyleClassAttrName() {
        return "captionStyleClass"; //$NON-NLS-1$
    }

    @Override
    protected List getModelChildren() {
        List list = super.getModelChildren();
        List returnList = new ArrayList();
        // A null or empty list from the superclass gives an empty list. Entries that are not Nodes
        // pass through unchanged.
        if (list != null && list.size() > 0) {
            for (int n = 0; n < list.size(); n++) {
                Object o = list.get(n);
                if (o instanceof Node) {
                    Node nodeObj = (Node) o;
                    if (!FormModelUtil.isTag(nodeObj, "eventHandler", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
                        returnList.add(nodeObj);
                    }
                } else {
                    returnList.add(o);
                }
            }
        }
        return returnList;
    }
}
