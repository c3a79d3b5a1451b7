/*
 * Drives AddScriptLibraryToPageDialog through HostDesigner.linkByUrl, which enters a URL, passes
 * the dialog's client area to a callback, and returns the window's return code. Results are read
 * from the script element under the page's resources, where clientSide "false" marks a library for
 * the server. One test adds a library. The other edits a script first made through
 * ScriptElementRoot.addScript.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.models.ScriptElementRoot;

public class AddScriptLibraryToPageDialogTest {

	/** A script library linked by URL is added to the page's resources, for the server when that type is chosen. */
	@Test
	public void linkedLibraryIsAddedToThePageResources() throws Exception {
		HostDesigner host = new HostDesigner();
		Element resources = host.control("this.resources");
		// The root's constructor needs the designer project type, so the project from HostDesigner
		// is cast.
		ScriptElementRoot root = new ScriptElementRoot(resources, (IDominoDesignerProject) HostDesigner.project());
		Shell shell = new Shell(Display.getDefault());
		try {
			int code = HostDesigner.linkByUrl(new AddScriptLibraryToPageDialog(shell, root), "http://localhost/lib/helpers.js", client -> {
				// The first Combo in the client area is the type selector; index 1 is the choice
				// that yields clientSide "false".
				Combo type = (Combo) HostDesigner.find(client, Combo.class);
				type.select(1);
				// In SWT, select() alone sends no Selection event, so the listeners are fired by
				// hand for the dialog to record the choice.
				type.notifyListeners(SWT.Selection, null);
			});
			// Window.OK means the dialog was closed through its OK button.
			assertEquals(Window.OK, code);
			Element script = HostDesigner.child(resources, 0);
			assertEquals("script", script.getLocalName());
			assertEquals("http://localhost/lib/helpers.js", script.getAttribute("src"));
			assertEquals("false", script.getAttribute("clientSide"));
		} finally {
			shell.dispose();
		}
	}

	/** Editing a linked library to run on the server, its URL kept, saves the change. */
	@Test
	public void editKeepingTheUrlChangesTheType() throws Exception {
		HostDesigner host = new HostDesigner();
		Element resources = host.control("this.resources");
		ScriptElementRoot root = new ScriptElementRoot(resources, (IDominoDesignerProject) HostDesigner.project());
		// The script is created with the second argument true; the edit below must change
		// clientSide to "false".
		Element script = root.addScript("http://localhost/lib/helpers.js", true).getElement();
		Shell shell = new Shell(Display.getDefault());
		try {
			AddScriptLibraryToPageDialog dialog = new AddScriptLibraryToPageDialog(shell, root);
			// Setting the element model puts the dialog in edit mode on the existing script.
			dialog.setNewElementModel(root.getElementModel(script));
			int code = HostDesigner.linkByUrl(dialog, "http://localhost/lib/helpers.js", client -> {
				Combo type = (Combo) HostDesigner.find(client, Combo.class);
				type.select(1);
				type.notifyListeners(SWT.Selection, null);
			});
			assertEquals(Window.OK, code);
			// Still only one script after OK, so the edit updated the element rather than adding a
			// second.
			assertEquals(1, HostDesigner.children(resources, "script").size());
			assertEquals("false", HostDesigner.child(resources, 0).getAttribute("clientSide"));
		} finally {
			shell.dispose();
		}
	}
}
