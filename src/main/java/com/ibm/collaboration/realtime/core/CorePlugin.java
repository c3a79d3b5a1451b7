/*
 * Eagerly created singleton that reads realtime client preferences and starts a cleanup of the
 * install properties file. The preference getters go through the Eclipse preferences service under
 * the shared "com.ibm.collaboration.realtime" qualifier rather than PLUGIN_ID.
 * checkOsgiCleanProperty does its work in a background job, so it returns before the file has
 * changed.
 */
package com.ibm.collaboration.realtime.core;

import com.ibm.collaboration.realtime.util.FileUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class CorePlugin {
	private static CorePlugin plugin = new CorePlugin();
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.core"; //$NON-NLS-1$
	public static final String PROP_PREFERRED_SVC_HUB_LISTENERS = "preferredServiceHubListeners"; //$NON-NLS-1$

	public static final String PROP_USE_PAC_FILE = "usePACFile"; //$NON-NLS-1$

	public static final String PROP_PAC_FILE_URL = "PACFileURL"; //$NON-NLS-1$

	public static final String PROP_PRIVATE_SUBNET = "PRIVATE_SUBNET"; //$NON-NLS-1$

	private static final String PREFERRED_SVC_HUB_MC = "com.ibm.collaboration.realtime.magiccarpet.MagicCarpetService"; //$NON-NLS-1$
	
	private static final String ST_REMOVE_OSGI_CLEAN = "st.remove.osgi.clean"; //$NON-NLS-1$
	private static final String OSGI_CLEAN = "osgi.clean"; //$NON-NLS-1$
	
	private List prefSvcHubListeners;

	private static Logger logger;
	static {
		logger = Logger.getLogger(CorePlugin.class.getName());
	}

	private CorePlugin() {

	}

	public static CorePlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the private subnet preference value
	 */
	public String getPrivateSubnet() {
		IPreferencesService prefs = Platform.getPreferencesService();
		// With no default and no explicit scopes, this returns null when the preference is unset
		// and searches the service's default scope order.
		return prefs.getString("com.ibm.collaboration.realtime", //$NON-NLS-1$
				PROP_PRIVATE_SUBNET, null, null);
	}
	
	
	/**
	 * @return the list of preferred svc hub listener descriptor class names
	 */
	public List getPreferredServiceHubListeners() {
		// Parsed once and cached, so later preference changes are not seen by this instance.
		if (prefSvcHubListeners == null) {
			IPreferencesService prefs = Platform.getPreferencesService();
			String listListenerClassNames = prefs.getString("com.ibm.collaboration.realtime", //$NON-NLS-1$
					PROP_PREFERRED_SVC_HUB_LISTENERS, null, null);
			
			if (listListenerClassNames != null
					&& listListenerClassNames.length() > 0) {
				// Splits on commas only, so "a,b" gives [a, b] while "a, b" keeps the leading
				// space in " b". StringTokenizer skips empty pieces, so "a,,b" also gives [a, b].
				StringTokenizer token = new StringTokenizer(listListenerClassNames, ","); //$NON-NLS-1$
				prefSvcHubListeners = new ArrayList(token.countTokens());
				while (token.hasMoreTokens()) {
					prefSvcHubListeners.add(token.nextToken());
				}
			} else {
				// default to the MagicCarpet service hub listener.
				prefSvcHubListeners = new ArrayList(1);
				prefSvcHubListeners.add(PREFERRED_SVC_HUB_MC);
			}
		}
		
		return prefSvcHubListeners;
	}
	
	public void checkOsgiCleanProperty() {
		String val = System.getProperty(ST_REMOVE_OSGI_CLEAN);
		// Only a property that parses as true, in any letter case, starts the job; an absent
		// property or any other value returns at once.
		if (val == null || !Boolean.valueOf(val)) {
			return;
		}
		
		Job job = new Job("RemoveOsgiCleanJob") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				 if (logger.isLoggable(Level.FINE)) {
		     		logger.fine("Found st.remove.osgi.clean property, removing osgi.clean from rcpinstall.properties"); //$NON-NLS-1$
		     	}
				File rcpInstallPropsFile = OSUtils.getRCPInstallPropsFile();
				Properties props = new Properties();
				// The keys are built with a -D prefix, so the launch property st.remove.osgi.clean
				// becomes the key -Dst.remove.osgi.clean.
				props.setProperty("-D"+ST_REMOVE_OSGI_CLEAN, Boolean.TRUE.toString()); //$NON-NLS-1$
				props.setProperty("-D"+OSGI_CLEAN, Boolean.TRUE.toString()); //$NON-NLS-1$
				try {
					FileUtils.removeProperties(rcpInstallPropsFile, props, true);
				} catch (IOException e) {
		     		if (logger.isLoggable(Level.INFO)) {
						logger.info("Exception  removing st.remove.osgi.clean property from "+rcpInstallPropsFile); //$NON-NLS-1$
		     		}
				}
				return Status.OK_STATUS;
			}
		};
		// A system job with short priority runs in the background without appearing in progress
		// views.
		job.setSystem(true);
		job.setPriority(Job.SHORT);
		job.schedule();
	}
}
