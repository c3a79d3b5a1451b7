/*
 * Cell part for the data row of a dataTable column; its children are the column node's DOM
 * children minus its this.facets element.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataTableColumnTableCellEditPart extends TableCellEditPart {

    @Override
    protected void refreshChildren() {
        super.refreshChildren();
    }
    
    @Override
    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel(getModel());
        NodeList nodes = node.getChildNodes();
        List filteredNodes = new ArrayList();
        for (int i=0; i<nodes.getLength(); i++) {
            Node child = nodes.item(i);
            // Only this.facets elements in the XSP namespace are dropped; text, comment and other
            // element nodes are kept in their order.
            if (!FormModelUtil.isTag(child, "this.facets", FormModelUtil.getNamespaceUri())) {
                filteredNodes.add(child);
            }
        }
        return filteredNodes;
    }

    @Override
    protected String getStyleAttrName() {
        // Returning null for both the style and styleClass names overrides the superclass, so this
        // cell names neither attribute.
        return null;
    }

    @Override
    public String getStyleClassAttrName() {
        return null;
    }
}
