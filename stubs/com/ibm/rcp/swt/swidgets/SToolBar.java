// Stand-in for the platform's skinnable widgets (com.ibm.rcp.swt.swidgets).
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A tool bar the platform's skin can style (its "class" data names the style).
 */
public class SToolBar extends ToolBar {
	public SToolBar(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
