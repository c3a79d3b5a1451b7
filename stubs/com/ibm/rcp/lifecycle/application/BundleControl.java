// Stand-in for the rich-client platform's application bundle control: starts the application's own bundle.
package com.ibm.rcp.lifecycle.application;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class BundleControl {

	private final String applicationId;

	/**
	 * @param applicationId full id of the application extension: its bundle's symbolic name, a dot
	 *            and the extension's own id
	 */
	public BundleControl(String applicationId) {
		this.applicationId = applicationId;
	}

	public void start() throws BundleException {
		int dot = applicationId.lastIndexOf('.');
		Bundle bundle = dot > 0 ? Platform.getBundle(applicationId.substring(0, dot)) : null;
		if (bundle != null && bundle.getState() != Bundle.ACTIVE) {
			bundle.start(Bundle.START_TRANSIENT);
		}
	}

	public void stop() {
		// the platform stops the bundles when it shuts down
	}
}
