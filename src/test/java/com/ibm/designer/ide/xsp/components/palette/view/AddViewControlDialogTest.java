/*
 * Drops a view panel, answers its dialog from a task queued on the display, and checks that
 * choosing to pick the data source later still leaves a view panel with exactly one column in the
 * page.
 */
package com.ibm.designer.ide.xsp.components.palette.view;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.palette.ViewControlDropAction;

public class AddViewControlDialogTest {

	/** The view panel's drop opens its dialog; "Select Data Source Later" puts a view panel with one column on the page. */
	@Test
	public void selectDataSourceLaterPutsAViewPanelWithOneColumn() throws Exception {
		HostDesigner host = new HostDesigner();
		host.canvas();
		Display display = Display.getDefault();
		// Queued before the drop so that it runs inside the dialog's event loop. Every open shell
		// is searched.
		display.asyncExec(() -> {
			for (Shell dialog : display.getShells()) later(dialog);
		});

		host.drop(new ViewControlDropAction(), "viewPanel", host.page().getDocumentElement());

		Element view = HostDesigner.child(host.page().getDocumentElement(), 0);
		assertEquals("viewPanel", view.getLocalName());
		assertEquals(1, HostDesigner.children(view, "viewColumn").size());
	}

	private static void later(Composite parent) {
		for (Control c : parent.getChildren()) {
			// A control matches when its widget data equals the button id, boxed to Integer for
			// equals, and it is then sent a Selection event. Controls that do not match are
			// searched further if they are composites.
			if (Integer.valueOf(AddViewControlDialog.SELECT_DS_LATER_ID).equals(c.getData())) c.notifyListeners(SWT.Selection, null);
			else if (c instanceof Composite) later((Composite) c);
		}
	}
}
