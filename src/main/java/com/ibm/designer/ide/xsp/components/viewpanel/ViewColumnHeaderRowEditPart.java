/*
 * Builds the column header row of a view. Its children are the computed-values element, when there
 * is one, followed by every viewColumnHeader element under the view. Its model nodes are the view,
 * then for each column the column, its facets element and the headers inside that element.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewColumnHeaderRowEditPart extends TableRowEditPart {

    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel(getModel());
        // The cast requires the model node to be an Element; the same node is also searched for
        // headers just below.
        boolean hasComputedValues = ViewModelUtils.hasComputedValues((Element) node);
        NodeList nodes = ((Element) node).getElementsByTagNameNS(FormModelUtil.getNamespaceUri(), "viewColumnHeader");
        int numNodes = nodes.getLength();
        if (hasComputedValues) {
            // Adds one slot to the initial capacity so the list fits the computed-values element
            // as well as the headers.
            numNodes++;
        }
        List children = new ArrayList(numNodes);
        if(hasComputedValues) {
            // The computed-values element goes first. Example: two headers plus computed values
            // gives [computedValues, header1, header2].
            children.add(ViewModelUtils.getComputedValuesElement((Element) node));
        }
        for(int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            children.add(n);
        }
        return children;
    }

    /**
     * For each column, the model nodes are the column, its facets element, and every
     * viewColumnHeader child of that facets element.
     */
    protected List getModelNodes() {
        Node node = EditorUtils.getNodeForModel(getModel());
        List l = new ArrayList();
        l.add(node);

        // A column with no facets element adds only itself to the list.
        NodeList columns = ViewModelUtils.getColumns((Element) node);

        for (int i = 0; i < columns.getLength(); i++) {
            Node column = columns.item(i);
            Element facets = ViewModelUtils.getFacets((Element) column);
            l.add(column);
            if (facets != null) {
                l.add(facets);
                NodeList facetSubNodes = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(), "viewColumnHeader");
                // A column whose facets hold no header adds no header.
                for (int j = 0; j < facetSubNodes.getLength(); j++) {
                    Node facetSub = facetSubNodes.item(j);
                    if (facetSub != null) {
                        l.add(facetSub);
                    }
                }
            }
        }
        return l;
    }
}
