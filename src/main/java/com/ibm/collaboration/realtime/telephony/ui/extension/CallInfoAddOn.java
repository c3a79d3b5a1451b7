/*
 * Wraps one configuration element that contributes a section to the call information dialog, and
 * creates that section's implementation lazily, once, on the first request.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.telephony.Call;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Composite;

/**
 * A section contributed to the call information dialog (attribute class, an implementation of
 * {@link CallInfoAddOn.Extension}).
 */
public class CallInfoAddOn {
	private static final Logger _logger = Logger.getLogger(CallInfoAddOn.class.getPackage().getName());

	/** What a contributed section implements. */
	public interface Extension {
		void createControl(Composite parent, Call call);
	}

	private final IConfigurationElement element;
	private Extension extension;

	public CallInfoAddOn(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * Synchronized so that concurrent first calls create the implementation only once. If
	 * createExecutableExtension throws, the warning is logged, null is returned and the next call
	 * tries again.
	 */
	public synchronized Extension getCallInfoAddOn() {
		if (extension == null) {
			try {
				extension = (Extension) element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (Exception e) {
				_logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return extension;
	}
}
