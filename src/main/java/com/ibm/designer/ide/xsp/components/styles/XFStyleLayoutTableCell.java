/*
 * Styles a layout table cell with no border style. When its owner is a TableCellEditPart, the
 * alignment is taken from that edit part.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;
import com.ibm.etools.xve.renderer.style.StyleOwner;

public class XFStyleLayoutTableCell extends XFStyleWrappedTableCell {
	protected int getBorderStyleFromElement(int border) {
		return 12345678;
	}

	protected int doUpdateAttr(boolean isReRender) {
		int changed = super.doUpdateAttr(isReRender);
		StyleOwner owner = getStyleOwner();
		if (owner instanceof TableCellEditPart){
			int value = ((TableCellEditPart)owner).getAlign();
			// When getAlign returns 12345678, the alignment set by the inherited update stays in
			// place.
			if (value != 12345678)
				align = value;
		}
		
		return changed;
	}
	
}
