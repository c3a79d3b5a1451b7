/*
 * Pairs a preference-page control with the key of the preference it edits; both are fixed at
 * construction and only read back, with no null checks.
 */
package com.ibm.collaboration.realtime.ui.managedprefs;

import org.eclipse.swt.widgets.Control;

/**
 * A control of a preference page and the preference it edits, so that the control can be
 * disabled when the preference is locked.
 */
public class UIPreferencePair {

	private final Control control;
	private final String key;

	public UIPreferencePair(Control control, String key) {
		this.control = control;
		this.key = key;
	}

	public Control getControl() {
		return control;
	}

	public String getKey() {
		return key;
	}
}
