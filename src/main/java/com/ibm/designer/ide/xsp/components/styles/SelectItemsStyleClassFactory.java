/*
 * Picks the style for each edit part of check box and radio button groups by the part's runtime
 * class. Any other owner gets the default style from XMLStyleFactoryImpl.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupCheckBoxEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup.CheckBoxGroupRowEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RBGroupRadioButtonEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupCellEditPart;
import com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup.RadioButtonGroupRowEditPart;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.XMLStyleFactoryImpl;

/**
 * A factory of styles for the select items renderer
 */
public class SelectItemsStyleClassFactory extends XMLStyleFactoryImpl {
	public XMLStyle createStyle(StyleOwner owner) {
		// Both group kinds share the same row and cell styles, XFStyleWrappedTableRow and
		// XFStyleLayoutTableCell, and differ only in the style for a single item. Every call
		// returns a new style object, so no style is shared between owners.
		if (owner instanceof CheckBoxGroupRowEditPart){
			return new XFStyleWrappedTableRow();
		}else if (owner instanceof CheckBoxGroupCellEditPart){
			return new XFStyleLayoutTableCell();
		}else if (owner instanceof CheckBoxGroupCheckBoxEditPart){
			return new CheckBoxGroupCheckBoxStyle();
		}else if (owner instanceof RadioButtonGroupRowEditPart){
			return new XFStyleWrappedTableRow();
		}else if (owner instanceof RadioButtonGroupCellEditPart){
			return new XFStyleLayoutTableCell();
		}else if (owner instanceof RBGroupRadioButtonEditPart){
			return new RadioButtonGroupRadioButtonStyle();
		}
		
		
		return super.createStyle(owner);
	}
}
