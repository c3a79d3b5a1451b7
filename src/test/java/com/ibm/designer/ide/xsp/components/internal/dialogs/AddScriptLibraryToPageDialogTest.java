package com.ibm.designer.ide.xsp.components.internal.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.models.ScriptElementRoot;

public class AddScriptLibraryToPageDialogTest {

	private static Button radio(Composite parent, int index) {
		int i = 0;
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0 && i++ == index) return (Button) c;
		}
		throw new AssertionError(index);
	}

	/** The dialog's OK button, which the dialog marks with its id. */
	private static Button okButton(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData())) return (Button) c;
			Button b = c instanceof Composite ? okButton((Composite) c) : null;
			if (b != null) return b;
		}
		return null;
	}

	/** A script library linked by URL is added to the page's resources, for the server when that type is chosen. */
	@Test
	public void linkedLibraryIsAddedToThePageResources() throws Exception {
		HostDesigner host = new HostDesigner();
		Element resources = host.control("this.resources");
		ScriptElementRoot root = new ScriptElementRoot(resources, (IDominoDesignerProject) HostDesigner.project());
		Shell shell = new Shell(Display.getDefault());
		try {
			AddScriptLibraryToPageDialog dialog = new AddScriptLibraryToPageDialog(shell, root);
			dialog.setBlockOnOpen(false);
			dialog.open();
			Composite client = (Composite) HostDesigner.find(dialog.getShell(), Text.class).getParent();
			Button byUrl = radio(client, 1);
			byUrl.setSelection(true);
			radio(client, 0).setSelection(false);
			byUrl.notifyListeners(SWT.Selection, null);
			((Text) HostDesigner.find(client, Text.class)).setText("http://localhost/lib/helpers.js");
			Combo type = (Combo) HostDesigner.find(client, Combo.class);
			type.select(1);
			type.notifyListeners(SWT.Selection, null);
			Button ok = okButton(dialog.getShell());
			assertTrue(ok.isEnabled());
			ok.notifyListeners(SWT.Selection, null);
			assertEquals(Window.OK, dialog.getReturnCode());

			Element script = HostDesigner.child(resources, 0);
			assertEquals("script", script.getLocalName());
			assertEquals("http://localhost/lib/helpers.js", script.getAttribute("src"));
			assertEquals("false", script.getAttribute("clientSide"));
			assertFalse(root.getElements().isEmpty());
		} finally {
			shell.dispose();
		}
	}
}
