/*
 * Drives the style editor's dialog on a real SWT display. A button element with an inline style is
 * the editor's context, and a proxy workbench part gives the designer project to any caller that
 * adapts it. The blocking dialog is worked from a queued runnable before callDialog returns. The
 * returned string is written back to the element and compared with the rewritten style, which
 * checks both the reading of the old style and the joining of the new size.
 */
package com.ibm.designer.ide.xsp.components.internal.editors;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class StyleEditorTest {

	/** The style editor's dialog opens on the control's style; a font size chosen on its Font tab joins it on OK. */
	@Test
	public void chosenFontSizeJoinsTheControlStyle() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		button.setAttribute("style", "color:red");
		IDominoDesignerProject project = HostDesigner.project();
		Shell shell = new Shell(Display.getDefault());
		try {
			StyleEditor editor = new StyleEditor();
			editor.setContextObject(button);
			// The proxy answers only getAdapter for IDominoDesignerProject and returns null for
			// every other call, so the editor can reach the project and nothing else of the part.
			editor.setWorkBenchPart((IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWorkbenchPart.class },
					(p, m, a) -> m.getName().equals("getAdapter") && a[0] == IDominoDesignerProject.class ? project : null));
			// the dialog blocks while open: choose 12 in the font size combo, then press OK, as the user does; the
			// dialog is closed whatever happens, so that a fault fails the test and does not hang it
			Display.getDefault().asyncExec(new Runnable() {
				// Counts how often the runnable has requeued itself while no dialog shell exists
				// yet, which caps the wait at 100 passes of the event loop.
				int tries;
				public void run() {
					if (shell.getShells().length == 0) {
						if (tries++ < 100) Display.getDefault().asyncExec(this);
						return;
					}
					Shell dialog = shell.getShells()[0];
					try {
						// The font size combo is found as the combo that offers 72, not by its
						// position.
						DCComboBox size = HostDesigner.comboOffering(dialog, "72");
						size.setText("12");
						// The Modify event is fired by hand so the panel's listener sees the new
						// size before OK is pressed.
						size.notifyListeners(SWT.Modify, null);
						// The default button is OK; once it is pressed, callDialog returns the
						// combined style.
						dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
					} finally {
						if (!dialog.isDisposed()) dialog.dispose();
					}
				}
			});
			// callDialog blocks in its own event loop, and that loop runs the runnable queued
			// above.
			button.setAttribute("style", editor.callDialog(new CompositeEditor(shell, SWT.NONE), button.getAttribute("style")));
			assertEquals("color: red; font-size: 12pt;", button.getAttribute("style"));
		} finally {
			shell.dispose();
		}
	}
}
