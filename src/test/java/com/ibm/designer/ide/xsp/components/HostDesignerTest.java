package com.ibm.designer.ide.xsp.components;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The example's window, as the host's workbench runs it. */
public class HostDesignerTest {

	/** A listener's exception is logged and the window goes on, until it is closed. */
	@Test
	public void windowOutlivesAListenersException() {
		Shell shell = new Shell(Display.getDefault());
		boolean[] after = { false };
		shell.getDisplay().asyncExec(() -> {
			throw new IllegalStateException("a listener's fault");
		});
		shell.getDisplay().asyncExec(() -> {
			after[0] = true;
			shell.dispose();
		});

		HostDesigner.loop(shell);

		assertTrue(after[0]);
	}
}
