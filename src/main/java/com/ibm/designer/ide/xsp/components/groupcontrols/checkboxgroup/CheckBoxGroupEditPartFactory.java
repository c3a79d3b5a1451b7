/*
 * Builds the check box group's edit part tree from the parent part's type: a table part at the
 * top, then rows, then cells, and a check box part inside each cell.
 */
package com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class CheckBoxGroupEditPartFactory implements EditPartFactory{
  public EditPart createEditPart(EditPart context, Object model) {
    EditPart child = null;
    if (context instanceof CheckBoxGroupTableEditPart){
      CheckBoxGroupRowEditPart part = new CheckBoxGroupRowEditPart();
      part.setModel(model);
      child = part;
    } else if (context instanceof CheckBoxGroupRowEditPart){
      CheckBoxGroupCellEditPart part = new CheckBoxGroupCellEditPart();
      part.setModel(model);
      child = part;
    } else if (context instanceof CheckBoxGroupCellEditPart){
      CheckBoxGroupCheckBoxEditPart part = new CheckBoxGroupCheckBoxEditPart();
      part.setModel(model);
      child = part;
    } else {
      CheckBoxGroupTableEditPart part = new CheckBoxGroupTableEditPart();
      part.setModel(model);
      child = part;
    }
    return child;
  }

}
