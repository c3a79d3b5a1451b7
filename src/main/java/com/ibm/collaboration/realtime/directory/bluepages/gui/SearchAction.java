/*
 * Turns the entries of this plugin's searchAction extension point into menu items that create
 * their search implementation and data objects only when first asked for. getSearchActionSets
 * scans the extension registry and builds one enabled SearchAction per matching element. It stores
 * the list in a static field shared by all instances and marks the first entry as default.
 * getDefaultResultsAction reads that list, so it returns null until a scan has run. Actions built
 * from an id and label have no configuration element and get their search only through setAction.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.IBluepagesSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class SearchAction extends SearchMenuItem {

	private static final String EXTENSION_POINT_ID = "searchAction";
	private static final String EXTENSION_TAG_SET = "searchAction";
	private static final String EXTENSION_TAG_ACTION_ATTRIB = "action";
	private static final String EXTENSION_TAG_DATA_ATTRIB = "data";
	private static final String EXTENSION_TAG_NAME_ATTRIB = "name";
	private static final String PLUGIN_ID = "com.ibm.collaboration.realtime.directory.bluepages";

	private boolean defaultAction = false;
	/**
	 * Shared by every instance and replaced on each scan; null before the first scan.
	 */
	private static List actionSets = null;
	private boolean enabled = false;

	private IBluepagesSearch action;
	private String name;
	/**
	 * Null when the id/label constructor is used, so getAction and getData cannot create anything
	 * themselves.
	 */
	IConfigurationElement configElement;
	private BluepagesData bpData;

	private static final Logger logger = Logger.getLogger(SearchAction.class
			.getPackage().getName());

	public SearchAction(IConfigurationElement cfel) {
		super(cfel);
		configElement = cfel;
		action = null;
		name = "";
		bpData = null;
		name = cfel.getAttribute(EXTENSION_TAG_NAME_ATTRIB);
	}

	public boolean isDefaultAction() {
		return defaultAction;
	}

	public void setDefaultAction(boolean defaultAction) {
		this.defaultAction = defaultAction;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEnabled(int state) {
	}

	/**
	 * Leaves configElement and bpData null, so getData always returns null for such an action.
	 */
	public SearchAction(String id, String label, IBluepagesSearch action) {
		super(id, label);
		this.action = action;
	}

	/**
	 * Get search action, creating it from the configuration element if
	 * necessary.
	 */
	public IBluepagesSearch getAction() {
		if (action == null) {
			if (configElement != null) {
				// If creation throws CoreException, the failure is logged and action stays null,
				// so the next call tries again.
				try {
					action = (IBluepagesSearch) configElement
							.createExecutableExtension(EXTENSION_TAG_ACTION_ATTRIB);
				} catch (CoreException e) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING,
								("...failed! Reason: " + e.getLocalizedMessage()));
					}
				}
			}
		}
		return action;
	}

	public BluepagesData getData() {
		if (bpData == null) {
			if (configElement != null) {
				try {
					// Built from the class named in the element's data attribute, with the same
					// retry-on-failure behaviour as getAction.
					bpData = (BluepagesData) configElement
							.createExecutableExtension(EXTENSION_TAG_DATA_ATTRIB);
				} catch (CoreException e) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, ("...failed! Reason: "
								+ e.getLocalizedMessage()));
					}
				}
			}
		}
		return bpData;
	}

	/**
	 * Set search action.
	 * 
	 * @param action
	 */
	public void setAction(IBluepagesSearch action) {
		this.action = action;
	}

	/**
	 * Get default action of set with property defaultAction=true.
	 * 
	 * @return Default action
	 */
	public static SearchAction getDefaultResultsAction() {
		if (actionSets == null) {
			return null;
		}
		Iterator i = actionSets.iterator();
		SearchAction action;
		// Returns the first flagged action in list order; a scan flags only index 0, unless
		// callers later set other flags.
		while (i.hasNext()) {
			action = (SearchAction) i.next();
			if (action.isDefaultAction()) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Get all action sets which are extended using the
	 * "com.ibm.collaboration.realtime.directory.bluepages.searchAction"
	 * extension point.
	 * 
	 * @return List of all action sets
	 */
	public static List getSearchActionSets() {
		// A fresh list is built on every call, so lists returned by earlier calls keep their old
		// instances.
		actionSets = new ArrayList();

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(PLUGIN_ID,
				EXTENSION_POINT_ID);
		if (extensionPoint != null) {
			IExtension[] extensions = extensionPoint.getExtensions();
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "length = " + extensions.length);
			}
			for (int j = 0; j < extensions.length; j++) {
				IConfigurationElement elements[] = extensions[j]
						.getConfigurationElements();
				for (int i = 0; i < elements.length; i++) {
					// Other kinds of element in the same extension are skipped.
					if ((elements[i].getName()).equals(EXTENSION_TAG_SET)) {
						SearchAction action = new SearchAction(elements[i]);
						action.setEnabled(true);
						actionSets.add(action);
					}
				}
			}
		}
		// With no contributions the list stays empty and no default exists.
		if (actionSets.size() > 0) {
			((SearchAction) actionSets.get(0)).setDefaultAction(true);
		}
		return actionSets;
	}
}
