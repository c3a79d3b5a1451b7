package com.ibm.designer.ide.xsp.components.internal.dialogs;

import static org.junit.Assert.assertEquals;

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
		Element resources = host.control("this.resources");
		Element link = host.page().createElementNS(HostDesigner.XP, "xp:linkResource");
		link.setAttribute("href", "css/screen.css");
		link.setAttribute("rel", "stylesheet");
		link.setAttribute("type", "text/css");
		resources.appendChild(link);
		LinkResourceElementRoot root = new LinkResourceElementRoot(resources);
		Shell shell = new Shell(Display.getDefault());
		try {
			AddLinkResourceToPageDialog dialog = new AddLinkResourceToPageDialog(shell, root);
			dialog.setNewElementModel(root.getElementModel(link));
			dialog.setBlockOnOpen(false);
			dialog.open();
			HostDesigner.okButton(dialog.getShell()).notifyListeners(SWT.Selection, null);

			assertEquals("stylesheet", link.getAttribute("rel"));
			assertEquals("text/css", link.getAttribute("type"));
		} finally {
			shell.dispose();
		}
	}
}
