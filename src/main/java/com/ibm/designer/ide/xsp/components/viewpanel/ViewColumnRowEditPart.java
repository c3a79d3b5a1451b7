/*
 * Column row for "viewColumn" elements. It places the view's computed-values element in front of
 * the columns, but only when the view has no column headers.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ViewColumnRowEditPart extends ColumnRowEditPart {
	
    protected String getColumnTagName() {
        return "viewColumn";
    }

    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel(getModel());
        boolean hasComputedValues = false;
        // When column headers exist, ViewColumnHeaderRowEditPart already shows the computed-values
        // element, so this row leaves it out.
        if(!ViewModelUtils.hasColumnHeaders((Element)node)) {
            hasComputedValues = ViewModelUtils.hasComputedValues((Element)node);
        }
        List children = super.getModelChildren();
        if(hasComputedValues) {
            // Inserted at index 0 so it lines up with the first slot of the header row.
            children.add(0, ViewModelUtils.getComputedValuesElement((Element)node));
        }            
        return children;
    }
}
