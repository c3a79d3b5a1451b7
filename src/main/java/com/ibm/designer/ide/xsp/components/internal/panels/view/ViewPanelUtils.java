/*
 * Supplies the lookup of location choices used by view panel properties, pairing stored codes with
 * localized labels by index; the empty code is the default entry.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class ViewPanelUtils {
	/**
	 * Must keep the same length and order as LOCATION_VALUES, since entry i of each array forms
	 * one choice, such as "left" with the Left label.
	 */
	private static final String[] LOCATION_CODES = {
		"",	//$NON-NLS-1$
		"left", 	//$NON-NLS-1$
		"right", 	//$NON-NLS-1$
		"top", 		//$NON-NLS-1$
		"bottom" 	//$NON-NLS-1$
	};

	private static final String[] LOCATION_VALUES = {
		ResourceHandler.getString("SectionBasicsPanel.Default"),     //$NON-NLS-1$
		ResourceHandler.getString("ViewPanelUtils.Left"),    //$NON-NLS-1$
		ResourceHandler.getString("ViewPanelUtils.Right"),   //$NON-NLS-1$
		ResourceHandler.getString("ViewPanelUtils.Top"),     //$NON-NLS-1$
		ResourceHandler.getString("ViewPanelUtils.Bottom")   //$NON-NLS-1$
	};

	/***********************************************************************************************
	 *
	 * Lookups
	 *
	 **********************************************************************************************/

	public static StringLookup getLocationLookup() {
		// Each call builds a new lookup over the shared static arrays.
		return new StringLookup(LOCATION_CODES,LOCATION_VALUES);
	}
}
