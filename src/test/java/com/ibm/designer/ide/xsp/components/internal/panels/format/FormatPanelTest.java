/*
 * Tests the Style tab of a combo box. Pressing its "Add stylesheet to page" button opens a dialog,
 * which a queued runnable fills in by URL and then closes. Afterwards the first child of the page
 * root's first child must be a styleSheet with that href, and the panel's Tree must list it first.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class FormatPanelTest {

	/** The Style tab's "Add stylesheet to page" links the style sheet from the page's resources, and the tab lists it. */
	@Test
	public void addedStyleSheetIsLinkedFromThePage() throws Exception {
		HostDesigner host = new HostDesigner();
		Element combo = host.control("comboBox");
		Shell shell = new Shell(Display.getDefault());
		try {
			FormatPanel panel = host.openPanel(new FormatPanel(shell, SWT.NONE), combo);
			// the dialog blocks while open: link by URL and press OK, as the user does; it is closed whatever happens
			Display.getDefault().asyncExec(() -> {
				// The dialog is taken as the test shell's first child shell, and its data as the
				// Window that owns it.
				Shell dialog = shell.getShells()[0];
				try {
					// linkByUrl is given a callback that does nothing.
					HostDesigner.linkByUrl((Window) dialog.getData(), "css/extra.css", client -> {});
				} finally {
					if (!dialog.isDisposed()) dialog.dispose();
				}
			});
			// The button is found by its label among the direct children of _buttonsPanel. Firing
			// Selection opens the blocking dialog, whose event loop runs the queued runnable.
			for (Control c : panel._buttonsPanel.getChildren()) {
				if (c instanceof Button && "Add stylesheet to page".equals(((Button) c).getText())) c.notifyListeners(SWT.Selection, null);
			}

			// The styleSheet is the first child of the page root's first child.
			Element sheet = HostDesigner.child(HostDesigner.child(host.page().getDocumentElement(), 0), 0);
			assertEquals("styleSheet", sheet.getLocalName());
			assertEquals("css/extra.css", sheet.getAttribute("href"));
			assertEquals("css/extra.css", ((Tree) HostDesigner.find(panel, Tree.class)).getItem(0).getText());
		} finally {
			shell.dispose();
		}
	}
}
