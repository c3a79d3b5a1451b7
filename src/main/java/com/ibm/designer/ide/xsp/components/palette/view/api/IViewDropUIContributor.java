package com.ibm.designer.ide.xsp.components.palette.view.api;

import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * An extension point to define actions for the View Data Source drop on a view. Some example actions in general can be 
 * <li> Creating a view control template
 * <li> Applying style to a view panel
 * <li> Creating default columns for the view
 * 
 */
public interface IViewDropUIContributor {
	/**
	 * Initialize the contributor with the corresponding data source contributor.
	 * 
	 * @param datasourceContributor IViewDataSourceContributor
	 */
	public boolean init(IViewDataSourceContributor datasourceContributor);
	/**
	 * Called to fill area in the popup window.
	 * 
	 * @param parent Parent composite to be used
	 * @param panelElement Existing panel <xp:view> element
	 * @param existingData Any existing data source in the view panel
	 * @param extraData
	 */
	public void fillClientArea(Composite parent, Element panelElement, Element existingData, IPanelExtraData extraData);
	
	/**
	 * Refresh the UI in case any command has been executed by this contributor.
	 */
	public void refreshUI();
	
	/**
	 * Returns the view panel to be inserted to the page.
	 * 
	 * @return view panel
	 */
	public Element getViewPanelToInsert();
}
