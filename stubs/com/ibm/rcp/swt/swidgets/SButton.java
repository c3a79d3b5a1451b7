// Stand-in for the platform's skinnable widgets (com.ibm.rcp.swt.swidgets).
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A button the platform's skin can style.
 */
public class SButton extends Button {
	public SButton(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
