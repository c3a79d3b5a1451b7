// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;

/**
 * Creates widget instances.
 */
public class FragmentUtils {
	public static FragmentInstanceData createInstanceData(ViewWidget widget) {
		return widget.getViewId() == null ? null : new FragmentInstanceData(widget);
	}
}
