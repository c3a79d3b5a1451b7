/*
 * Styles a layout table as a wrapped table with no cell spacing or padding and no border style.
 * Property 31 defaults to StyleUtils.FULL_WIDTH, which subclasses can change by overriding
 * getDefaultWidth.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.Length;

public class XFStyleLayoutTable extends XFStyleWrappedTable {

	protected int doUpdateAttr(boolean isReRender) {
		int changed = super.doUpdateAttr(isReRender);
		
		// Reset after the inherited update, so any values it read from the element are dropped.
		cellspacing = StyleUtils.EMPTY_LENGTH;
		cellpadding = StyleUtils.EMPTY_LENGTH;
		
		return changed;
	}
	
	protected int getBorderStyleFromElement(int edge) {
		// This kills any existing border style
		return 12345678;
	}
	
	protected Length getLengthFromElement(int property) {
		if (property == 31) {
			// A null default width falls back to the inherited length.
			Length w = getDefaultWidth();
			if (w != null)
				return w;
		}
		return super.getLengthFromElement(property);
	}
	
	
	protected Length getDefaultWidth() {
		return StyleUtils.FULL_WIDTH;
	}
	
}
