package com.ibm.designer.ide.xsp.components.internal.panels;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.designer.ide.xsp.components.HostDesigner;

/** Every control family of the palette, dropped on a page, opens its basics panel, which shows and renames it. */
public class FamilyPanelsTest {

	@Test
	public void everyFamilyOpensItsPanelAndIsRenamedThere() throws Exception {
		List<String> failures = new ArrayList<String>();
		for (HostDesigner.Family family : HostDesigner.PALETTE) {
			Shell shell = new Shell(Display.getDefault());
			try {
				HostDesigner host = new HostDesigner();
				Element control = host.put(family);
				control.setAttribute("id", family.tag + "7");
				Composite panel = host.openPanel(family, control, shell);
				DCText name = (DCText) HostDesigner.find(panel, DCText.class);
				if (!(family.tag + "7").equals(name == null ? null : name.getText())) {
					failures.add(family.tag + ": its panel shows " + (name == null ? "no name" : name.getText()));
					continue;
				}
				name.setText("renamed");
				if (!"renamed".equals(control.getAttribute("id"))) failures.add(family.tag + ": the name typed is not its id");
			} catch (Throwable e) {
				e.printStackTrace();
				failures.add(family.tag + ": " + e);
			} finally {
				shell.dispose();
			}
		}
		assertEquals(new ArrayList<String>(), failures);
	}
}
