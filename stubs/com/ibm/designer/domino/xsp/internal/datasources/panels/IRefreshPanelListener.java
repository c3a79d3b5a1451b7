// Stand-in for the page designer's property-panel framework: IRefreshPanelListener, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.datasources.panels;

public interface IRefreshPanelListener {
	void refreshPanel();
}
