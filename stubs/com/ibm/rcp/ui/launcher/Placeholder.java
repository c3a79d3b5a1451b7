// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * A placeholder tab; its dispose listeners are told when it is dropped.
 */
public class Placeholder {
	private final String perspectiveId;
	private final List<DisposeListener> listeners = new ArrayList<DisposeListener>();

	public Placeholder(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	public void addDisposeListener(DisposeListener l) {
		listeners.add(l);
	}

	public void dispose() {
		for (DisposeListener l : listeners)
			l.widgetDisposed((DisposeEvent) null);
	}
}
