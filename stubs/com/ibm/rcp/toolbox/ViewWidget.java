// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox;

/**
 * A palette widget shown as a view.
 */
public class ViewWidget extends Widget {
	private final String viewId;

	public ViewWidget(String id, String viewId) {
		super(id);
		this.viewId = viewId;
	}

	public String getViewId() {
		return viewId;
	}
}
