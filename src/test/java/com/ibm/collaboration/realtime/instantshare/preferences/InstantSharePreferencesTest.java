/*
 * Sets the snapshot location preference, builds the InstantSharePreferences page into a fresh
 * shell, and checks that the first Text widget in the page's control tree shows that location.
 */
package com.ibm.collaboration.realtime.instantshare.preferences;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.InstantShareTestSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The preference page shows the folder snapshots of a shared screen are saved in. */
public class InstantSharePreferencesTest {

	@Test
	public void pageShowsTheSnapshotFolder() throws Exception {
		InstantShareTestSupport.start();
		// Set before createControl, so the page finds the value when it builds its widgets.
		InstantSharePlugin.getDefault().getPluginPreferences().setValue(InstantSharePreferences.PREFS_SNAPSHOT_LOC, "/tmp/snapshots");
		Shell shell = new Shell();
		try {
			InstantSharePreferences page = new InstantSharePreferences();
			page.createControl(shell);
			assertEquals("/tmp/snapshots", text((Composite) page.getControl()).getText());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Depth-first search that returns the first Text in child order; the test relies on the
	 * snapshot folder field being that first Text.
	 */
	private static Text text(Composite c) {
		for (Control child : c.getChildren()) {
			Text t = child instanceof Text ? (Text) child : child instanceof Composite ? text((Composite) child) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
