/*
 * Bundle activator holding a static instance, set in the constructor and cleared in stop. It also
 * holds the open contact list view, which the view sets when it builds its controls and clears on
 * dispose. Every lookup through it (selection, tool item bounds, toolbar update) gives null or
 * does nothing while the bundle is stopped or the view is closed.
 */
package com.ibm.collaboration.realtime.imhub;

import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Rectangle;
import org.osgi.framework.BundleContext;

/**
 * Activator of the contact list bundle. The contact list view registers itself here while it is
 * open.
 */
public class ImHub extends RtcUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.imhub"; //$NON-NLS-1$
	/** {@code <action id class label toolbar="true|false"/>}: actions of the contact list (BuddyListAction). */
	public static final String ACTIONS_POINT = "com.ibm.collaboration.realtime.imhub.buddyListActions"; //$NON-NLS-1$

	private static ImHub plugin;
	private ImHubView view;

	public ImHub() {
		// The last instance constructed is the one getDefault returns.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null from then on.
		plugin = null;
		super.stop(context);
	}

	public static ImHub getDefault() {
		return plugin;
	}

	void setView(ImHubView view) {
		// Set by ImHubView after its controls exist, and set to null when it is disposed.
		this.view = view;
	}

	public ImHubView getView() {
		return view;
	}

	/** The selection of the contact list; null when it is not open. */
	public IStructuredSelection getSelection() {
		return view == null ? null : view.getSelection();
	}

	/** Where the action's item is in the contact list's toolbar, in display coordinates; null when not there. */
	public static Rectangle getToolItemBounds(IAction action) {
		// The static guard lets callers ask without checking the plugin or the view.
		return plugin == null || plugin.view == null ? null : plugin.view.getToolItemBounds(action);
	}

	/** Shows the new state (enablement, text, image) of a toolbar action. */
	public void updateToolbarAction(String id) {
		if (view != null) {
			view.updateToolbarAction(id);
		}
	}
}
