/*
 * Builds the call window preference page on a throwaway shell against an in-memory preference
 * store, ticks its first check box and checks that performOk writes true under PREF_CLOSE_WINDOW_2
 * in that store.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.managedprefs.ManagedPreferenceStore;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The call window preference page: what the user ticks lands in the telephony UI's preferences. */
public class CallWindowPreferencePageTest {

	/**
	 * Depth-first search in child order: the control itself if it is a check-style Button,
	 * otherwise the first such button found among its descendants, or null when there is none.
	 */
	private static Button firstCheck(Control c) {
		if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
			return (Button) c;
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				Button b = firstCheck(child);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void closeWindowChoiceIsStored() {
		final IPreferenceStore store = new PreferenceStore();
		// The subclass hands out the in-memory store, so what performOk writes can be read back
		// below, and a managed store that reports every key as editable.
		new TelephonyUIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public ManagedPreferenceStore getManagedPreferenceStore() {
				return new ManagedPreferenceStore("com.ibm.collaboration.realtime.telephony.ui") { //$NON-NLS-1$
					public boolean isEditable(String key) {
						return true;
					}
				};
			}
		};
		Shell shell = new Shell(Display.getDefault());
		try {
			CallWindowPreferencePage page = new CallWindowPreferencePage();
			page.init(null);
			page.createControl(shell);
			Button closeWindow = firstCheck(page.getControl());
			// The box starts clear because the fresh store holds no value for it.
			assertFalse(closeWindow.getSelection());
			closeWindow.setSelection(true);
			assertTrue(page.performOk());
			assertTrue(store.getBoolean(CallWindowPreferencePage.PREF_CLOSE_WINDOW_2));
		} finally {
			// Disposing in finally releases the page's widgets even when an assertion fails.
			shell.dispose();
		}
	}
}
