// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;

/**
 * An instance of a view widget to open.
 */
public class FragmentInstanceData {
	private final ViewWidget widget;

	public FragmentInstanceData(ViewWidget widget) {
		this.widget = widget;
	}

	public ViewWidget getWidget() {
		return widget;
	}
}
