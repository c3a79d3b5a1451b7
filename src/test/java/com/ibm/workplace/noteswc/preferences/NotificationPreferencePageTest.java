/*
 * Builds NotificationPreferencePage inside a real SWT shell and checks that the first child of its
 * control is a label reading "More preferences".
 */
package com.ibm.workplace.noteswc.preferences;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class NotificationPreferencePageTest {
	@Test
	public void pageShowsItsLocalizedText() {
		// Display.getDefault supplies the display, and the shell is disposed in finally so its
		// widgets are released even when the assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			NotificationPreferencePage page = new NotificationPreferencePage();
			page.init(null);
			page.createControl(shell);
			Label label = (Label) ((org.eclipse.swt.widgets.Composite) page.getControl()).getChildren()[0];
			assertEquals("More preferences", label.getText());
		} finally {
			shell.dispose();
		}
	}
}
