/*
 * Top part for an xp:dataTable. It lays the table out as one row, plus one more for a header pager
 * and one more for a footer pager, and gives each row a model that wraps the same dataTable node
 * with the row index.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;
import com.ibm.designer.ide.xsp.components.viewpanel.TableEditPart;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * EditPart to represent the dataTable component within xsp.
 * 
 */
public class DataTableEditPart extends TableEditPart {

    @Override
    protected List getModelChildren(){
        Node node = EditorUtils.getNodeForModel( getModel());
        Element element = (Element)node;
        
        int numRows = 1;
        if(DataTableModelUtils.hasHeader(element)){
            numRows++;
        }
        if(DataTableModelUtils.hasFooter(element)){
            numRows++;
        }
        // The count must be set before the loop, which reads it back; with a header but no footer
        // it is 2, giving rows 0 and 1.
        setNumChildren(numRows);
        
        List children = new ArrayList(getNumChildren());
        for(int i = 0; i < getNumChildren(); i++){
            children.add(new IndexedNodeWrapperImpl(EditorUtils.getNodeForModel( getModel()), i));
        }
        return children;
    }
    
    @Override
    public String getStyleClassAttrName() {
        return "styleClass";
    }

    @Override
    protected String getStyleAttrName() {
        return "style";
    }
}
