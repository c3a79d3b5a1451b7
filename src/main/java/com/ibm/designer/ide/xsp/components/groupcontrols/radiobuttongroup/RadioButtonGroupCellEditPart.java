package com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup;

import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;

import java.util.List;

import org.w3c.dom.Element;

public class RadioButtonGroupCellEditPart extends TableCellEditPart{
  
  @Override
  protected List getModelChildren() {
    //
    //There're some circumstaces in which a single cell can have more than one children but I haven't anticipated
    //them being allowed, so just treat our cell contents as one child, just like we do for HTML tables
    //
    List nodes = new NodeListImpl();
    // The cell has one child, its own model element; the cast assumes the model maps to an
    // element.
    Element node = (Element)EditorUtils.getNodeForModel(getModel());
    nodes.add(node);
    
    return nodes;
  }

}
