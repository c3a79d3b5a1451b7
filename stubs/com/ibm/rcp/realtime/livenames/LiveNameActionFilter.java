// Stand-in for the client's live names API (com.ibm.rcp.realtime.livenames): people shown with their online status.
package com.ibm.rcp.realtime.livenames;

import org.eclipse.ui.IActionFilter;

/**
 * Decides which person actions apply to a selection.
 */
public interface LiveNameActionFilter extends IActionFilter {
}
