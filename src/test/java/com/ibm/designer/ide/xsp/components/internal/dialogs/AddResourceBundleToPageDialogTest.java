/*
 * Opens AddResourceBundleToPageDialog without blocking, over a ResourceBundleElementRoot for the
 * HostDesigner project. The test types a name into the dialog's text field and presses OK. The
 * page's resources then hold a bundle element whose src is the properties file the dialog offered
 * and whose var is the typed name.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.models.ResourceBundleElementRoot;

public class AddResourceBundleToPageDialogTest {

	/** A bundle name typed, with the project's properties file the dialog offers, gives the page a bundle of that file. */
	@Test
	public void typedNameAddsABundleOfTheOfferedFile() throws Exception {
		HostDesigner host = new HostDesigner();
		Element resources = host.control("this.resources");
		Shell shell = new Shell(Display.getDefault());
		try {
			// The root is given the project so the dialog can offer the project's properties
			// files.
			AddResourceBundleToPageDialog dialog = new AddResourceBundleToPageDialog(shell, new ResourceBundleElementRoot(resources, HostDesigner.project()));
			dialog.setBlockOnOpen(false);
			dialog.open();
			((CustomText) HostDesigner.find(dialog.getShell(), CustomText.class)).setText("msgs");
			Button ok = HostDesigner.okButton(dialog.getShell());
			// OK is enabled once a name is set, with the offered file already chosen.
			assertTrue(ok.isEnabled());
			ok.notifyListeners(SWT.Selection, null);

			Element bundle = HostDesigner.child(resources, 0);
			// The bundle's src is the path of the properties file from the HostDesigner project.
			assertEquals("/messages.properties", bundle.getAttribute("src"));
			assertEquals("msgs", bundle.getAttribute("var"));
		} finally {
			shell.dispose();
		}
	}
}
