/*
 * Community listener that keeps the menu action a delegate was given. After each login event, it
 * calls the delegate's selectionChanged with that action again, so the delegate recomputes its
 * enabled state. It registers once the first action arrives and unregisters on dispose.
 */
package com.ibm.collaboration.realtime.login.action;

import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

/**
 * Keeps the main window's login and logout items up to date: the workbench asks their delegates
 * only when the selection changes, so each login and logout asks them again.
 */
class MainMenuEnablement extends CommunityListenerAdapter {

	private final IActionDelegate delegate;
	private IAction action;

	MainMenuEnablement(IActionDelegate delegate) {
		this.delegate = delegate;
	}

	/** The item of the main window's menu, once the workbench handed it to the delegate. */
	void setAction(IAction action) {
		// Only the first action is kept and later ones are ignored, so registration happens once.
		if (this.action == null) {
			this.action = action;
			CommunityUtil.registerCommunityListener(this);
		}
	}

	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
		// The refresh runs later on the default display with a null selection, since login events
		// may arrive off the UI thread.
		Display.getDefault().asyncExec(() -> delegate.selectionChanged(action, null));
	}

	void dispose() {
		CommunityUtil.unregisterCommunityListener(this);
	}
}
