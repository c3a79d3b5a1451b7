// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The launcher's items (by group) and its listeners; one per window, plus a shared one.
 */
public class LauncherManager {
	private static final LauncherManager SHARED = new LauncherManager();
	private static final Map<IWorkbenchWindow, LauncherManager> PER_WINDOW = new java.util.WeakHashMap<IWorkbenchWindow, LauncherManager>();
	private final Map<String, List<IContributionItem>> groups = new LinkedHashMap<String, List<IContributionItem>>();
	private final List<ILauncherListener> listeners = new ArrayList<ILauncherListener>();

	public static LauncherManager getInstance() {
		return SHARED;
	}

	public static synchronized LauncherManager getInstance(IWorkbenchWindow window) {
		LauncherManager m = PER_WINDOW.get(window);
		if (m == null)
			PER_WINDOW.put(window, m = new LauncherManager());
		return m;
	}

	public IContributionItem find(String id) {
		for (List<IContributionItem> items : groups.values())
			for (IContributionItem item : items)
				if (id.equals(item.getId()))
					return item;
		return null;
	}

	/** The items of all groups, in the order they were added. */
	public List<IContributionItem> getItems() {
		List<IContributionItem> all = new ArrayList<IContributionItem>();
		for (List<IContributionItem> items : groups.values())
			all.addAll(items);
		return all;
	}

	public void appendToGroup(String group, IContributionItem item) {
		groups.computeIfAbsent(group, g -> new ArrayList<IContributionItem>()).add(item);
	}

	public void addLauncherListener(ILauncherListener l) {
		listeners.add(l);
	}

	public void removeLauncherListener(ILauncherListener l) {
		listeners.remove(l);
	}

	void firePre(LauncherEvent e, boolean newWindow) {
		for (ILauncherListener l : SHARED.listeners)
			if (newWindow) l.preLaunchItemInNewWindow(e); else l.preLaunchItem(e);
	}

	void firePost(LauncherEvent e, boolean newWindow) {
		for (ILauncherListener l : SHARED.listeners)
			if (newWindow) l.postLaunchItemInNewWindow(e); else l.postLaunchItem(e);
	}
}
