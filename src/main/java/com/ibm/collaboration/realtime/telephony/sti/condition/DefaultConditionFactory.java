/*
 * Looks up the condition-factory extension point and instantiates the class named by the first
 * contribution that loads. It returns null when there is no extension registry, as outside a
 * running platform, when the point is not declared, or when no contribution loads.
 */
package com.ibm.collaboration.realtime.telephony.sti.condition;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the condition factory contributed on the extension point, if any.
 */
public final class DefaultConditionFactory {
	private static final Logger _logger = Logger.getLogger(DefaultConditionFactory.class.getPackage().getName());
	public static final String EXTENSION_POINT = "com.ibm.collaboration.realtime.telephony.sti.conditionFactory"; //$NON-NLS-1$

	private DefaultConditionFactory() {
	}

	/** The first contributed factory, or null when none is contributed. */
	public static IConditionFactory getConditionFactory() {
		IExtensionPoint point = Platform.getExtensionRegistry() != null
				? Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT) : null;
		if (point != null) {
			for (IConfigurationElement e : point.getConfigurationElements()) {
				// A contribution whose class cannot be created is logged, and the next one is
				// tried.
				try {
					return (IConditionFactory) e.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (Exception ex) {
					_logger.log(Level.WARNING, ex.getMessage(), ex);
				}
			}
		}
		return null;
	}
}
