/*
 * A drop-down action whose style is set by init, defaulting to AS_DROP_DOWN_MENU.
 * getToolItemBounds asks ImHub where its toolbar button is. refreshStatus fires TEXT and ENABLED
 * changes carrying the current values so bound items redraw the label and state.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.imhub.ImHub;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A drop-down action of the contact list's status area. {@link #init(int)} sets its style;
 * {@link #refreshStatus()} shows the current state again.
 */
public class StatusChangeAction extends Action {

	private int style = IAction.AS_DROP_DOWN_MENU;

	public void init(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	/** Where the action's button is in the contact list's toolbar, in display coordinates; null when not there. */
	protected Rectangle getToolItemBounds() {
		return ImHub.getToolItemBounds(this);
	}

	public void refreshStatus() {
		firePropertyChange(IAction.TEXT, null, getText());
		firePropertyChange(IAction.ENABLED, null, Boolean.valueOf(isEnabled()));
	}
}
