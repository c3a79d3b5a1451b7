/*
 * Header part that shows header pagers. On the dataTable element it lists every pager keyed header
 * or without a key; on any other node the base class filters those header children by position.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * EditPart used to represent the header which can contain pager controls
 *    - but only if on first row
 */
public class DataTableHeaderEditPart extends AbstractDataTableHeaderEditPart {
    
    public DataTableHeaderEditPart(int position){
        super(position);
    }
    
    protected List getNonFilteredChildren(){
        Node node = EditorUtils.getNodeForModel( getModel());
        return DataTableModelUtils.getHeaderChildren((Element)node);
    }
    
    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel( getModel());
        if(DataTableModelUtils.isDataTable( (Element)node)){
            // Unlike the footer, this can return several pagers, all of them unfiltered.
            return DataTableModelUtils.getHeaderChildren((Element)node);
        } else {
            return super.getModelChildren();
        }
    }
}
