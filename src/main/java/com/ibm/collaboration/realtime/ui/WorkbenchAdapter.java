/*
 * A singleton that gives the client access to the workbench: starting and closing it, preference
 * scopes, the current theme, activity checks and the preference dialog. Two maps record preference
 * pages together with their parent nodes. filtered holds pages taken out by filterPreferencePage,
 * and contributed is a snapshot taken on the first getPreferenceManager call.
 * unfilterPreferencePage puts a page back from filtered, or else from contributed when the page is
 * missing from its place. Methods that touch the maps are synchronized on the instance, and most
 * methods need a running workbench.
 */
package com.ibm.collaboration.realtime.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IIdentifier;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.themes.ITheme;

/**
 * The client's access to the workbench: runs it, closes it, and gives its preferences, themes,
 * activities and preference pages. Pages filtered out of the preference dialog are kept so that
 * they can be put back.
 */
public class WorkbenchAdapter {

	private static final WorkbenchAdapter instance = new WorkbenchAdapter();
	/**
	 * Set by run on the starting thread and read from other threads, hence volatile; it stays
	 * false when another product started the workbench.
	 */
	private static volatile boolean standalone;

	/** page id -> [parent node or null for the root, node] of the pages taken out of the dialog */
	private final Map<String, IPreferenceNode[]> filtered = new HashMap<String, IPreferenceNode[]>();
	/** the same for every page the workbench had when the client first asked for its pages (others, as the
	 * client's own page filter, take pages out directly; the telephony pages are put back from here) */
	private Map<String, IPreferenceNode[]> contributed;

	protected WorkbenchAdapter() {
	}

	public static WorkbenchAdapter getInstance() {
		return instance;
	}

	/** Runs the workbench on the display until it closes; returns a PlatformUI.RETURN_* code. */
	public int run(Display display, WorkbenchAdvisor advisor) {
		// Set before running, because createAndRunWorkbench returns only when the workbench
		// closes.
		standalone = true;
		return PlatformUI.createAndRunWorkbench(display, advisor);
	}

	public boolean close() {
		// Returns false without a running workbench rather than asking for one.
		return isRunning() && PlatformUI.getWorkbench().close();
	}

	public static boolean isRunning() {
		return PlatformUI.isWorkbenchRunning();
	}

	/** Whether this client started the workbench itself, rather than running inside another product's. */
	public static boolean isStandalone() {
		return standalone;
	}

	/** Whether the activities disable the given identifier (a contributor name or id pattern). */
	public static boolean isPatternDisabledByActivity(String pattern) {
		// With no workbench running there are no activities, so nothing is disabled.
		if (!isRunning()) {
			return false;
		}
		IIdentifier id = PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getIdentifier(pattern);
		return !id.isEnabled();
	}

	public static void showPreferences() {
		showPreferences(null, null);
	}

	public static void showPreferences(String pageId) {
		showPreferences(pageId, null);
	}

	/** Opens the preference dialog on the given page (or the first), handing the page the data. */
	public static void showPreferences(final String pageId, final Object data) {
		// Runs later on the UI thread, so this method may be called from any thread; the dialog is
		// also created on that thread.
		DisplayLoop.getDisplay().asyncExec(new Runnable() {
			public void run() {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
						DisplayLoop.getDisplay().getActiveShell(), pageId, null, data);
				// The dialog is opened only when one was made.
				if (dialog != null) {
					dialog.open();
				}
			}
		});
	}

	public synchronized PreferenceManager getPreferenceManager() {
		PreferenceManager pm = PlatformUI.getWorkbench().getPreferenceManager();
		// The snapshot is taken once, on the first call, so pages that other code filtered out
		// earlier are not in it.
		if (contributed == null) {
			contributed = new HashMap<String, IPreferenceNode[]>();
			// Each page with children records every child with that page as its parent; the root
			// pages are then recorded with a null parent.
			for (Object o : pm.getElements(PreferenceManager.PRE_ORDER)) {
				for (IPreferenceNode child : ((IPreferenceNode) o).getSubNodes()) {
					contributed.put(child.getId(), new IPreferenceNode[] { (IPreferenceNode) o, child });
				}
			}
			for (IPreferenceNode root : pm.getRootSubNodes()) {
				contributed.put(root.getId(), new IPreferenceNode[] { null, root });
			}
		}
		return pm;
	}

	public IEclipsePreferences getEclipsePreferences(String qualifier) {
		return getEclipsePreferences(qualifier, false);
	}

	/** The preferences of the qualifier: the defaults when defaults is true, else the user's. */
	public IEclipsePreferences getEclipsePreferences(String qualifier, boolean defaults) {
		return defaults ? DefaultScope.INSTANCE.getNode(qualifier) : InstanceScope.INSTANCE.getNode(qualifier);
	}

	public ITheme getCurrentTheme() {
		return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
	}

	/** Takes a page out of the preference dialog; it keeps its place for {@link #unfilterPreferencePage(String)}. */
	public synchronized void filterPreferencePage(String pageId) {
		// Filtering a page twice does nothing, and without a running workbench nothing changes.
		if (filtered.containsKey(pageId) || !isRunning()) {
			return;
		}
		PreferenceManager pm = getPreferenceManager();
		IPreferenceNode node = null;
		IPreferenceNode parent = null;
		// Scans all pages: node is the page with the id, and parent is the page that lists it as a
		// direct child. parent stays null for a root page.
		for (Object o : pm.getElements(PreferenceManager.PRE_ORDER)) {
			IPreferenceNode n = (IPreferenceNode) o;
			if (n.getId().equals(pageId)) {
				node = n;
			}
			for (IPreferenceNode child : n.getSubNodes()) {
				if (child.getId().equals(pageId)) {
					parent = n;
				}
			}
		}
		// The page is recorded only when its removal succeeded, so a page that was not found stays
		// unfiltered.
		if (node != null && (parent == null ? pm.remove(node) : parent.remove(node))) {
			filtered.put(pageId, new IPreferenceNode[] { parent, node });
		}
	}

	public synchronized void unfilterPreferencePage(String pageId) {
		// A page filtered here comes back from its record. Otherwise contributed is used, but only
		// when the page is missing from its recorded parent (or from the manager, for a root
		// page), so it is never added twice. Example: a page that another filter removed from
		// under parent P is found in contributed and added back to P.
		IPreferenceNode[] entry = filtered.remove(pageId);
		if (entry == null && isRunning()) {
			PreferenceManager pm = getPreferenceManager();
			entry = contributed.get(pageId);
			if (entry == null || (entry[0] == null ? pm.find(pageId) != null : entry[0].findSubNode(pageId) != null)) {
				return;
			}
		}
		// Reached with null when the workbench is not running and the page was not filtered here.
		if (entry == null) {
			return;
		}
		if (entry[0] != null) {
			entry[0].add(entry[1]);
		} else {
			getPreferenceManager().addToRoot(entry[1]);
		}
	}

	public synchronized boolean isPreferencePageFiltered(String pageId) {
		// Only pages taken out by filterPreferencePage count; pages removed by other code report
		// false.
		return filtered.containsKey(pageId);
	}
}
