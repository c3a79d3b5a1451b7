// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.graphics.Image;

/**
 * A switcher that can show a placeholder tab for a perspective not opened yet.
 */
public interface IPlaceholderProvider {
	Placeholder createPlaceHolder(String perspectiveId, Image icon);

	/** Drops the placeholder, handing its place to the given perspective (or none). */
	boolean recyclePlaceHolder(String placeholderPerspectiveId, String perspectiveId);
}
