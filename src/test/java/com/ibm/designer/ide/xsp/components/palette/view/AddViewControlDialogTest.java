package com.ibm.designer.ide.xsp.components.palette.view;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class AddViewControlDialogTest {

	/** The view panel's drop dialog opens on the page; "Select Data Source Later" makes a view panel with one column. */
	@Test
	public void selectDataSourceLaterMakesAViewPanelWithOneColumn() throws Exception {
		HostDesigner host = new HostDesigner();
		PanelExtraData data = new PanelExtraData();
		data.setDesignerProject(HostDesigner.project());
		data.setNode(host.page().getDocumentElement());
		Shell shell = new Shell(Display.getDefault());
		try {
			AddViewControlDialog dialog = new AddViewControlDialog(shell, data);
			dialog.setBlockOnOpen(false);
			dialog.open();
			for (Control c : HostDesigner.okButton(dialog.getShell()).getParent().getChildren()) {
				if (Integer.valueOf(AddViewControlDialog.SELECT_DS_LATER_ID).equals(c.getData())) {
					c.notifyListeners(SWT.Selection, null);
					break;
				}
			}

			Element view = dialog.getView();
			assertEquals("viewPanel", view.getLocalName());
			assertEquals(1, HostDesigner.children(view, "viewColumn").size());
		} finally {
			shell.dispose();
		}
	}
}
