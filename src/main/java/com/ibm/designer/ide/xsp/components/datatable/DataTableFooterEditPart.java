/*
 * Footer part that shows the footer pager. On the dataTable element it lists the pager directly;
 * on any other node it falls back to the base class's position filter over that node's footer
 * children.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * EditPart used to represent the footer which can contain pager controls
 */
public class DataTableFooterEditPart extends AbstractDataTableHeaderEditPart {
    
    public DataTableFooterEditPart(int position){
        super(position);
    }
    
    /**
     * The footer children come from at most one pager, the last one keyed footer.
     */
    protected List getNonFilteredChildren() {
        Node node = EditorUtils.getNodeForModel( getModel());
        return DataTableModelUtils.getFooterChildren((Element)node);
    }    
    
    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel( getModel());
        if(DataTableModelUtils.isDataTable( (Element)node)){
            return DataTableModelUtils.getFooterChildren((Element)node);
        } else {
            return super.getModelChildren();
        }
    }
}
