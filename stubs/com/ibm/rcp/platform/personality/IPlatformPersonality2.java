// Stand-in for the platform's window personalities (com.ibm.rcp.platform.personality).
package com.ibm.rcp.platform.personality;

import org.eclipse.swt.widgets.Composite;

/**
 * A window personality that has a shortcut bar.
 */
public interface IPlatformPersonality2 {
	Composite getShortcutBar();
}
