/*
 * Adds a style sheet by URL through AddStyleSheetToPageDialog and HostDesigner.linkByUrl, then
 * checks that the page's resources gained a styleSheet element whose href is that URL.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class AddStyleSheetToPageDialogTest {

	/** A style sheet linked by URL is added to the page's resources. */
	@Test
	public void linkedStyleSheetIsAddedToThePageResources() throws Exception {
		HostDesigner host = new HostDesigner();
		Element resources = host.control("this.resources");
		// The root's constructor needs the designer project type, so the HostDesigner project is
		// cast.
		StyleSheetElementRoot root = new StyleSheetElementRoot(resources, (IDominoDesignerProject) HostDesigner.project());
		Shell shell = new Shell(Display.getDefault());
		try {
			// The callback does nothing; the URL alone is enough for the dialog to close with OK.
			assertEquals(Window.OK, HostDesigner.linkByUrl(new AddStyleSheetToPageDialog(shell, root), "http://localhost/css/site.css", client -> {}));
			// The sheet is the first child because the resources element started empty.
			Element sheet = HostDesigner.child(resources, 0);
			assertEquals("styleSheet", sheet.getLocalName());
			assertEquals("http://localhost/css/site.css", sheet.getAttribute("href"));
		} finally {
			shell.dispose();
		}
	}
}
