/*
 * Builds edit parts for the date time picker. With a picker edit part as context it builds a child
 * part and picks its style class from the model's index. With any other non-null context it builds
 * the picker itself, and with a null context it returns null.
 */
package com.ibm.designer.ide.xsp.components.datetimepicker;

import com.ibm.designer.ide.xsp.components.styles.XFStyleDateTimePicker;
import com.ibm.designer.ide.xsp.components.styles.XFStyleInputText;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class DateTimePickerEditPartFactory implements EditPartFactory
{

	public EditPart createEditPart(EditPart context, Object modelObject) {
        EditPart ePart = null;
        int editPartIndex = 0;
        
        // Models that are not indexed wrappers keep index 0, so they get the input text style.
        if (modelObject instanceof IndexedNodeWrapperImpl) {
        	editPartIndex = ((IndexedNodeWrapperImpl)modelObject).getIndex();
        }
        if (context != null) {
			if (context instanceof DateTimePickerEditPart) {
				//the creation of the children of the date time picker
				DateTimePickerChildEditPart fcep = new DateTimePickerChildEditPart();
				ePart = fcep;
				// Index 0 gets the input text style; any other index, such as 1, gets the date
				// time picker style.
				if (editPartIndex == 0) {
					fcep.setStyleClassForStyleClassProvider(XFStyleInputText.class);
				} else{
					fcep.setStyleClassForStyleClassProvider(XFStyleDateTimePicker.class);
				}
			} else {
				//the date time picker itself
				ePart = new DateTimePickerEditPart();
			}
        }
		// Only a part that was built gets the model; with a null context nothing is built and null
		// is returned.
		if(ePart!=null) { ePart.setModel(modelObject); }
        return ePart;	
	}}
