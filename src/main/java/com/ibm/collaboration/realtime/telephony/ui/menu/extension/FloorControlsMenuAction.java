/*
 * Wraps a moderator menu contribution from an extension point: the label comes from its attribute
 * and each getRunnable call builds a new instance of its class.
 */
package com.ibm.collaboration.realtime.telephony.ui.menu.extension;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An item contributed to the moderator's per-participant menu (attributes label, class).
 */
public class FloorControlsMenuAction {
	private static final Logger _logger = Logger.getLogger(FloorControlsMenuAction.class.getPackage().getName());
	private final IConfigurationElement element;

	public FloorControlsMenuAction(IConfigurationElement element) {
		this.element = element;
	}

	public String getLabel() {
		return element.getAttribute("label"); //$NON-NLS-1$
	}

	public FloorControlsMenuActionRunnable getRunnable() {
		try {
			// A class that fails to load, or does not implement the interface, throws inside the
			// try, so it is logged and null is returned.
			return (FloorControlsMenuActionRunnable) element.createExecutableExtension("class"); //$NON-NLS-1$
		} catch (Exception e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}
}
