/*
 * Node wrapper edit part that the dialog factory builds for wrapper models and that the dialog
 * style factory gives the clear left style.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

public class ClearLeftEditPart extends EditPartNodeWrapper{

	public ClearLeftEditPart() {
		super(0);
	}

}
