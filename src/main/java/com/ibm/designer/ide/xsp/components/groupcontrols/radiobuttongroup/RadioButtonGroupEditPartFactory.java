/*
 * Builds the radio button group's edit part tree from the parent part's type: a table part at the
 * top, then rows, then cells, and a radio button part inside each cell.
 */
package com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class RadioButtonGroupEditPartFactory implements EditPartFactory{
  public EditPart createEditPart(EditPart context, Object model) {
    EditPart child = null;
    if (context instanceof RadioButtonGroupTableEditPart){
      RadioButtonGroupRowEditPart part = new RadioButtonGroupRowEditPart();
      part.setModel(model);
      child = part;
    } else if (context instanceof RadioButtonGroupRowEditPart){
      RadioButtonGroupCellEditPart part = new RadioButtonGroupCellEditPart();
      part.setModel(model);
      child = part;
    } else if (context instanceof RadioButtonGroupCellEditPart){
      RBGroupRadioButtonEditPart part = new RBGroupRadioButtonEditPart();
      part.setModel(model);
      child = part;
    } else {
      RadioButtonGroupTableEditPart part = new RadioButtonGroupTableEditPart();
      part.setModel(model);
      child = part;
    }
    return child;
  }

}
