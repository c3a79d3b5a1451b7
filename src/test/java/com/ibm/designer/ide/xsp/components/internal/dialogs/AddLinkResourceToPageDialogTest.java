/*
 * Opens AddLinkResourceToPageDialog without blocking, on a shell made for the test. The test then
 * drives the dialog as a user would, by firing the OK button's selection listeners. Results are
 * read from the xp:linkResource element under the page's resources. Each test disposes the parent
 * shell in finally, so a failed assertion does not leave the dialog open.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.models.LinkResourceElementRoot;

public class AddLinkResourceToPageDialogTest {

	/** Edit, then OK, keeps the relationship and the MIME type the dialog shows of a linked resource. */
	@Test
	public void editKeepsTheRelationshipAndType() throws Exception {
		HostDesigner host = new HostDesigner();
		// The element for the page's resources, to which link elements are added.
		Element resources = host.control("this.resources");
		Element link = host.page().createElementNS(HostDesigner.XP, "xp:linkResource");
		link.setAttribute("href", "css/screen.css");
		link.setAttribute("rel", "stylesheet");
		link.setAttribute("type", "text/css");
		resources.appendChild(link);
		// The root wraps that same resources element, so OK writes into the page's DOM.
		LinkResourceElementRoot root = new LinkResourceElementRoot(resources);
		Shell shell = new Shell(Display.getDefault());
		try {
			AddLinkResourceToPageDialog dialog = new AddLinkResourceToPageDialog(shell, root);
			// Setting the element model before open puts the dialog in edit mode for the existing
			// link, instead of adding a new one.
			dialog.setNewElementModel(root.getElementModel(link));
			// Without this, open would run its own event loop and not return until the dialog
			// closed.
			dialog.setBlockOnOpen(false);
			dialog.open();
			// Firing the listeners with a null event runs the OK handler directly, without a real
			// click.
			HostDesigner.okButton(dialog.getShell()).notifyListeners(SWT.Selection, null);

			assertEquals("stylesheet", link.getAttribute("rel"));
			assertEquals("text/css", link.getAttribute("type"));
		} finally {
			shell.dispose();
		}
	}

	/** The Linked Resource dialog opens with OK held back, its URL being empty. */
	@Test
	public void untouchedDialogHoldsOkBack() throws Exception {
		HostDesigner host = new HostDesigner();
		Shell shell = new Shell(Display.getDefault());
		try {
			// No element model is set, so the dialog opens to add a new link and its URL starts
			// out empty.
			AddLinkResourceToPageDialog dialog = new AddLinkResourceToPageDialog(shell, new LinkResourceElementRoot(host.control("this.resources")));
			dialog.setBlockOnOpen(false);
			dialog.open();

			assertFalse(HostDesigner.okButton(dialog.getShell()).isEnabled());
		} finally {
			shell.dispose();
		}
	}
}
