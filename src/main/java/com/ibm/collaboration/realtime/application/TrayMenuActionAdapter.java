/*
 * A single shared listener for the tray icon's selection and for mouse clicks on labels carrying a
 * TrayMenuAction. Before any run it calls the action's menuAboutToShow, so the delegate refreshes
 * enablement exactly as when the tray menu opens, and the action runs only if enabled.
 */
package com.ibm.collaboration.realtime.application;

import java.util.Iterator;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs tray actions: a selection of the tray icon runs the default action (preference
 * defaultActionId), or opens the window to choose it when there is none; a click on an action's
 * label in that window runs that action. An action runs only when it is enabled, its state brought
 * up to date as the tray menu's opening brings it.
 */
public class TrayMenuActionAdapter implements Listener, MouseListener {

	private static final TrayMenuActionAdapter instance = new TrayMenuActionAdapter();

	public static TrayMenuActionAdapter getInstance() {
		return instance;
	}

	public void handleEvent(Event event) {
		// Read on each event, so a changed preference applies on the next click.
		String id = RTCMainPlugin.getDefault().getPref("defaultActionId"); //$NON-NLS-1$
		for (Iterator it = RTCMenuManager.getInstance().getTrayMenuActions().iterator(); it.hasNext();) {
			TrayMenuAction action = (TrayMenuAction) it.next();
			// A null preference matches nothing and leads to the chooser window.
			if (id != null && id.equals(action.getId())) {
				if (isEnabled(action)) {
					action.runWithEvent(event);
				}
				// A matching but disabled action ends the search without opening the chooser.
				return;
			}
		}
		new PluginListWindow(null).open();
	}

	public void mouseUp(MouseEvent e) {
		Object data = e.widget.getData();
		// Clicks on widgets whose data is not a TrayMenuAction are ignored; a match runs through
		// run, without the event.
		if (data instanceof TrayMenuAction && isEnabled((TrayMenuAction) data)) {
			((TrayMenuAction) data).run();
		}
	}

	private static boolean isEnabled(TrayMenuAction action) {
		action.menuAboutToShow(null);
		return action.isEnabled();
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseDoubleClick(MouseEvent e) {
	}
}
