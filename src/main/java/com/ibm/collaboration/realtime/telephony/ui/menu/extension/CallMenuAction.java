/*
 * Wraps a menu contribution from an extension point: the label and icon are read from the
 * element's attributes, the icon image is loaded once from the contributing bundle and kept, and
 * each getRunnable call builds a new instance of the contributed class. A class that cannot be
 * created is logged and yields null.
 */
package com.ibm.collaboration.realtime.telephony.ui.menu.extension;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * An item contributed to the telephony drop-down menu (attributes label, icon, class).
 */
public class CallMenuAction {
	private static final Logger _logger = Logger.getLogger(CallMenuAction.class.getPackage().getName());
	protected final IConfigurationElement element;
	private Image image;

	public CallMenuAction(IConfigurationElement element) {
		this.element = element;
	}

	public String getLabel() {
		return element.getAttribute("label"); //$NON-NLS-1$
	}

	/** The item's icon, or null; it lives as long as the application. */
	public synchronized Image getImage() {
		String icon = element.getAttribute("icon"); //$NON-NLS-1$
		// The image is built on the first call and reused afterwards; without an icon attribute
		// every call returns null.
		if (image == null && icon != null) {
			ImageDescriptor d = AbstractUIPlugin.imageDescriptorFromPlugin(element.getNamespaceIdentifier(), icon);
			// Passing false makes createImage return null when loading fails, rather than a
			// default image.
			image = d != null ? d.createImage(false) : null;
		}
		return image;
	}

	protected Object createRunnable() {
		try {
			return element.createExecutableExtension("class"); //$NON-NLS-1$
		} catch (Exception e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	public CallMenuActionRunnable getRunnable() {
		// The contributed class must implement CallMenuActionRunnable, otherwise this cast throws.
		return (CallMenuActionRunnable) createRunnable();
	}
}
