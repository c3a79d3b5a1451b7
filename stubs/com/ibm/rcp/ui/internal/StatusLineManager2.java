// Stand-in for the platform's status line (com.ibm.rcp.ui.internal).
package com.ibm.rcp.ui.internal;

import org.eclipse.jface.action.StatusLineManager;

/**
 * The status line of the platform's windows.
 */
public class StatusLineManager2 extends StatusLineManager {
}
