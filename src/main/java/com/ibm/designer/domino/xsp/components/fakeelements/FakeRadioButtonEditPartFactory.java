/*
 * Picks the GEF edit part for a model object. When the parent edit part is a cell, row or table of
 * a radio button group, creation goes to a new RadioButtonGroupEditPartFactory. For any other
 * parent, a FormElementEditPart is built and bound to the model.
 */
package com.ibm.designer.domino.xsp.components.fakeelements;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupEditPartFactory;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupTableEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class FakeRadioButtonEditPartFactory implements EditPartFactory {
	
	public EditPart createEditPart(EditPart context, Object model) {
				
		// Only these three group part types reach the group factory. A null context fails each
		// instanceof test and falls through to the default part.
		if (context instanceof RadioButtonGroupCellEditPart 
		    || context instanceof RadioButtonGroupRowEditPart
  		    || context instanceof RadioButtonGroupTableEditPart) {
			
			// Delegate to the radio button group factory
			RadioButtonGroupEditPartFactory ep = new RadioButtonGroupEditPartFactory();
			if (ep != null) {
				return ep.createEditPart(context, model);
			}
		}
		
		// Default return the normal form element editpart
		EditPart ep = new FormElementEditPart();
		ep.setModel(model);
		return ep;
	}

}
