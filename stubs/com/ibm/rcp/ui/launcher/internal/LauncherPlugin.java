// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.ibm.rcp.ui.launcher.SwitcherService;

/**
 * The launcher's bundle: offers the switcher as a service.
 */
public class LauncherPlugin implements BundleActivator {
	static final WorkbenchSwitcherService SWITCHER = new WorkbenchSwitcherService();

	public void start(BundleContext context) {
		context.registerService(SwitcherService.class.getName(), SWITCHER, null);
	}

	public void stop(BundleContext context) {
	}
}
