package com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup;

import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;

import java.util.List;

import org.w3c.dom.Element;

public class CheckBoxGroupCellEditPart extends TableCellEditPart{
  
  @Override
  protected List getModelChildren() {
    //
    //There're some circumstaces in which a single cell can have more than one children but I haven't anticipated
    //them being allowed, so just treat our cell contents as one child, just like we do for HTML tables
    //
    List nodes = new NodeListImpl();
    // The cell's single child is the cell's own model element, not that element's DOM children.
    Element node = (Element)EditorUtils.getNodeForModel(getModel());
    nodes.add(node);
    
    return nodes;
  }

}
