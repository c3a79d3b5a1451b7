// Stand-in for the platform's skinnable widgets (com.ibm.rcp.swt.swidgets).
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A tool bar the platform's skin can style (its "class" data names the style).
 */
public class SToolBar extends ToolBar {
	public SToolBar(Composite parent, int style) {
		super(parent, style);
	}

	/** The items: on a skinnable tool bar every item is a skinnable tool item. */
	public SToolItem[] getItems() {
		ToolItem[] items = super.getItems();
		SToolItem[] result = new SToolItem[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = (SToolItem) items[i];
		}
		return result;
	}

	protected void checkSubclass() {
	}
}
