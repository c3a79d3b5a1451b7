/*
 * A preference page built from extensions: createContents instantiates each contributed section,
 * keeps the visible ones and lets them build their controls in one column, and OK and Restore
 * Defaults are then forwarded to the sections kept. init gives the page the alert bundle's
 * preference store, the one the sections also use.
 */
package com.ibm.collaboration.realtime.alertmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The alerts preference page: one section per {@link NotifyWindowPreference} contributed in
 * {@link #NOTIFICATIONS_POINT} ({@code <notification class="..."/>}) that is visible.
 */
public class AlertPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String NOTIFICATIONS_POINT = "com.ibm.collaboration.realtime.alertmanager.notifications"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(AlertPreferencePage.class.getPackage().getName());
	/**
	 * Only sections that built controls, so OK and Restore Defaults reach exactly those.
	 */
	private final List<NotifyWindowPreference> sections = new ArrayList<NotifyWindowPreference>();

	public void init(IWorkbench workbench) {
		setPreferenceStore(AlertManagerPlugin.getDefault().getPreferenceStore());
	}

	protected Control createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout());
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(NOTIFICATIONS_POINT)) {
			try {
				// A contribution whose class fails to load or is not a NotifyWindowPreference is
				// logged with its class name and skipped, so the rest of the page still builds.
				NotifyWindowPreference s = (NotifyWindowPreference) e.createExecutableExtension("class"); //$NON-NLS-1$
				if (s.isVisible()) {
					// The parent page is set before createControl, so the section can use it while
					// building.
					s.setParentPreferencePage(this);
					s.createControl(c);
					sections.add(s);
				}
			} catch (Exception ex) {
				logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
			}
		}
		return c;
	}

	public boolean performOk() {
		for (NotifyWindowPreference s : sections) {
			s.saveValues();
		}
		// Returning true lets the preference dialog close.
		return true;
	}

	protected void performDefaults() {
		for (NotifyWindowPreference s : sections) {
			s.resetDefaults();
		}
		// The sections reset their controls first, then the page does its own reset.
		super.performDefaults();
	}
}
