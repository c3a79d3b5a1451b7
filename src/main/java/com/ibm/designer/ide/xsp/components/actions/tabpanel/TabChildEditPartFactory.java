/*
 * Creates a TabChildEditPart for every model object and binds the model to it; the context part is
 * ignored.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class TabChildEditPartFactory implements EditPartFactory {

  public EditPart createEditPart(EditPart context, Object model)
  {
    EditPart part = new TabChildEditPart();
    part.setModel(model);
    return part;
  }
}
