/*
 * Picks the GEF edit part for a model object. When the parent edit part is a cell, row or table of
 * a check box group, creation is handed to a new CheckBoxGroupEditPartFactory. For any other
 * parent, a FormElementEditPart is built and bound to the model.
 */
package com.ibm.designer.domino.xsp.components.fakeelements;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupEditPartFactory;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupTableEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class FakeCheckBoxEditPartFactory implements EditPartFactory {
	
	public EditPart createEditPart(EditPart context, Object model) {
				
		// Only these three group part types reach the group factory. A null context fails every
		// instanceof test and takes the default branch.
		if (context instanceof CheckBoxGroupCellEditPart 
		    || context instanceof CheckBoxGroupRowEditPart
		    || context instanceof CheckBoxGroupTableEditPart) {
			
			// Delegate to the check box group factory
			CheckBoxGroupEditPartFactory ep = new CheckBoxGroupEditPartFactory();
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
