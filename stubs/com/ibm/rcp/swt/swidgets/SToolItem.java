// Stand-in for the platform's skinnable widgets (com.ibm.rcp.swt.swidgets).
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.ToolItem;

/**
 * An item of a skinnable tool bar.
 */
public class SToolItem extends ToolItem {
	public SToolItem(SToolBar parent, int style) {
		super(parent, style);
	}

	public SToolItem(SToolBar parent, int style, int index) {
		super(parent, style, index);
	}

	protected void checkSubclass() {
	}
}
