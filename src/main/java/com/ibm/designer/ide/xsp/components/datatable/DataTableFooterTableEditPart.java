/*
 * Table inside a dataTable footer cell; it reads its style from footerStyle and footerStyleClass
 * and hides eventHandler children from the inherited list.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class DataTableFooterTableEditPart extends DataTableHeaderFooterTableEditPart {

    public String getStyleClassAttrName() {
        return "footerStyleClass";
    }

    protected String getStyleAttrName() {
        return "footerStyle";
    }
    
    protected List getModelChildren() {
        List children = super.getModelChildren();
        List newList = new ArrayList();
        // A null or empty inherited list yields a new empty list rather than the original one.
        if(children == null || children.size() <= 0){
            return newList;
        }
        for(int i = 0; i < children.size(); i++){
            Object o = children.get(i);
            if(o instanceof Node){
                Node child = (Node)o;
                if(!FormModelUtil.isTag( child, "eventHandler", FormModelUtil.getNamespaceUri())){
                    newList.add(child);
                }
            } else {
                // Non-Node children pass through as they are, keeping their order.
                newList.add(o);
            }
        }
        return newList;
    }
}
