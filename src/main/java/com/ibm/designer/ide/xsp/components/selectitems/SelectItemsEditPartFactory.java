/*
 * Builds edit parts for select-items models, choosing how by the parent edit part passed as
 * context. A check box group cell, row or table parent hands creation to a new
 * CheckBoxGroupEditPartFactory. A radio button group cell, row or table parent hands it to a new
 * RadioButtonGroupEditPartFactory. Any other context, including null, gets a plain
 * FormElementEditPart carrying the model.
 */
package com.ibm.designer.ide.xsp.components.selectitems;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupEditPartFactory;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupTableEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupEditPartFactory;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupTableEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class SelectItemsEditPartFactory implements EditPartFactory {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart,
	 *      java.lang.Object)
	 */
	public EditPart createEditPart(EditPart context, Object model) {

		// Stays null unless the fallback branch at the end assigns it; the delegating branches
		// return directly.
		EditPart editPart = null;
		
		//detects if SelectItems parent is CheckBoxGroup or it's children which are CheckBoxGroupCellEditPart, CheckBoxGroupRowEditPart or CheckBoxGroupTableEditPart.
		//if true, returns an editPart(using CheckBoxGroupEditPartFactory); radio button groups are handled the same way
		if((context instanceof CheckBoxGroupCellEditPart)
				||(context instanceof CheckBoxGroupRowEditPart)
				||(context instanceof CheckBoxGroupTableEditPart)){
			// A fresh delegate factory is built on every call rather than kept in a field, and its
			// result is returned unchanged.
			CheckBoxGroupEditPartFactory checkboxFactory=new CheckBoxGroupEditPartFactory();
			if(checkboxFactory!=null){
				return checkboxFactory.createEditPart(context,model);
			}
		}else if((context instanceof RadioButtonGroupCellEditPart)
				||(context instanceof RadioButtonGroupRowEditPart)
				||(context instanceof RadioButtonGroupTableEditPart)){
			RadioButtonGroupEditPartFactory rbFactory=new RadioButtonGroupEditPartFactory();
			if(rbFactory!=null) {
				return rbFactory.createEditPart(context,model);
			}	
		}
		// Reached only when the context matched neither group; the model is set on the new part
		// before it is returned.
		editPart = new FormElementEditPart();
		editPart.setModel(model);
		return editPart;
	}

}
