/*
 * Chooses the style class for an edit part of the checkbox or radio button group controls. Table,
 * row and cell parts map to the same table, wrapped-row and cell style classes for both groups,
 * while the item parts map to their group-specific styles. A null owner or any other owner type
 * yields null.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupCheckBoxEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupTableEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RBGroupRadioButtonEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupTableEditPart;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;

public class GroupControlsStyleClassProvider implements StyleClassProvider {

	public Class getStyleClass(StyleOwner owner) {
		// Null is returned when no branch matches.
		Class styleClass = null ;
        if( owner!=null ){
        	// Checks run in order and the first matching instanceof wins.
        	if( owner instanceof CheckBoxGroupTableEditPart ){
        		styleClass = XFSHTMLStyleTable.class ;
        	}
        	else if( owner instanceof CheckBoxGroupRowEditPart ){
        		styleClass = XFStyleWrappedTableRow.class ;
        	}
        	else if( owner instanceof CheckBoxGroupCellEditPart ){
        		styleClass = XFStyleLayoutTableCell.class ;
        	}
        	else if( owner instanceof CheckBoxGroupCheckBoxEditPart ){
        		// Individual checkbox items use the style that caches itemLabel and the disabled
        		// state.
        		styleClass = CheckBoxGroupCheckBoxStyle.class ;
        	}
        	else if( owner instanceof RadioButtonGroupTableEditPart ){
        		styleClass = XFSHTMLStyleTable.class ;
        	}
        	else if( owner instanceof RadioButtonGroupRowEditPart ){
        		styleClass = XFStyleWrappedTableRow.class ;
        	}
        	else if( owner instanceof RadioButtonGroupCellEditPart ){
        		styleClass = XFStyleLayoutTableCell.class ;
        	}
        	else if( owner instanceof RBGroupRadioButtonEditPart ){
        		// Individual radio items get the radio counterpart of the checkbox item style.
        		styleClass = RadioButtonGroupRadioButtonStyle.class ;
        	}
        }
        return styleClass ;
	}

}
