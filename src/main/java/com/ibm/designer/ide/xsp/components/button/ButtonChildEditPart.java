/*
 * Child edit part of a button. It has zero children of its own and carries the style class that
 * the factory picks and ButtonStyleClassProvider returns.
 */
package com.ibm.designer.ide.xsp.components.button;

import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

public class ButtonChildEditPart extends EditPartNodeWrapper {

	private Class styleClassForStyleProvider;

	public ButtonChildEditPart() {
		super(0);
	}


	public Class getStyleClassForStyleClassProvider() {
		return styleClassForStyleProvider;
	}

	public void setStyleClassForStyleClassProvider(Class styleClassForStyleProvider) {
		this.styleClassForStyleProvider = styleClassForStyleProvider;
	}
}
