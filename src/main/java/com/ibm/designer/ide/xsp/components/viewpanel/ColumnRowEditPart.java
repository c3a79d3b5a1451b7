/*
 * Lists a column row's children as every element, in document order, that has FormModelUtil's
 * namespace and the local name each subclass supplies through getColumnTagName.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ColumnRowEditPart extends TableRowEditPart {
	
    protected abstract String getColumnTagName();

    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel(getModel());
        // getElementsByTagNameNS searches all descendants and not only direct children, and the
        // cast requires the model node to be an Element.
        NodeList nodes = ((Element)node).getElementsByTagNameNS(FormModelUtil.getNamespaceUri(), getColumnTagName());
        List children = new ArrayList(nodes.getLength());
        for(int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            children.add(n);
        }
        return children;
    }
}
