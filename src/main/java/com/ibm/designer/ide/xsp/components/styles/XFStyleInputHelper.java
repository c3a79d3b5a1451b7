/*
 * Supplies fixed attribute names for the disabled, read-only, value and text properties of input
 * styles. Subclasses such as the text and file upload styles add only their type and text.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.style.XFStyleInput;

public abstract class XFStyleInputHelper extends XFStyleInput {

	public String getDisabledAttr() {
		return "disabled"; //$NON-NLS-1$
	}

	public String getReadOnlyAttr() {
		return "readonly"; //$NON-NLS-1$
	}

	public String getValueAttr() {
		return "value"; //$NON-NLS-1$
	}

	public String getTextAttr() {
		return "text"; //$NON-NLS-1$
	}
	
}
