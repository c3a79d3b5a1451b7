// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.swt;

import org.eclipse.ui.IViewPart;

/**
 * The full id of a view instance (view id, then ":" and the secondary id if any).
 */
public class SWTHelper {
	public static String getFullViewID(IViewPart part) {
		String id = part.getViewSite().getId();
		String secondary = part.getViewSite().getSecondaryId();
		return secondary == null ? id : id + ":" + secondary;
	}
}
