/*
 * Holds one tray-action configuration element and reads its id and path straight from the element.
 * It builds the action lazily on the first getAction call and configures it from the element's
 * attributes.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A tray call action contributed on the telephony UI's tray action extension point (attributes
 * id, class, path = general|call|extras, displayName, tooltipText). The action is created once.
 */
public class TrayCallActionDescriptor {
	private static final Logger _logger = Logger.getLogger(TrayCallActionDescriptor.class.getPackage().getName());
	private final IConfigurationElement element;
	private SystemTrayCallAction action;

	public TrayCallActionDescriptor(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getPath() {
		return element.getAttribute("path"); //$NON-NLS-1$
	}

	/**
	 * Synchronized so that only one action instance is built per descriptor. If
	 * createExecutableExtension throws, the warning is logged, null is returned and a later call
	 * tries again.
	 */
	public synchronized SystemTrayCallAction getAction() {
		if (action == null) {
			try {
				action = (SystemTrayCallAction) element.createExecutableExtension("class"); //$NON-NLS-1$
				action.setId(getId());
				action.setPath(getPath());
				// displayName is applied only when the attribute is present, so otherwise the
				// action keeps the name it already has; the tooltip is set even when its attribute
				// is absent.
				if (element.getAttribute("displayName") != null) { //$NON-NLS-1$
					action.setDisplayName(element.getAttribute("displayName")); //$NON-NLS-1$
				}
				action.setToolTipText(element.getAttribute("tooltipText")); //$NON-NLS-1$
			} catch (Exception e) {
				_logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return action;
	}
}
