// Stand-in for the visual editor's caret model: a place in an edit part (an offset in it, -1 for the part itself).
package com.ibm.etools.xve.selection;

import org.eclipse.gef.EditPart;

public class EditPartLocation {
	public EditPart editPart;
	public int offset;

	public EditPartLocation(EditPart editPart, int offset) {
		this.editPart = editPart;
		this.offset = offset;
	}
}
