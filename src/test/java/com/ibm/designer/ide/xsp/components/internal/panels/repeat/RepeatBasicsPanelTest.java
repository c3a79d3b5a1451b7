/*
 * Checks that a repeat's starting index field writes the first attribute only for numeric text. It
 * opens the basics panel in a Shell, reaches the field through the right column's options group,
 * and disposes the Shell afterwards.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class RepeatBasicsPanelTest {

	/** A repeat's starting index takes whole numbers only. */
	@Test
	public void startingIndexTakesWholeNumbers() throws Exception {
		HostDesigner host = new HostDesigner();
		Element repeat = host.control("repeat");
		Shell shell = new Shell(Display.getDefault());
		try {
			RepeatBasicsPanel panel = host.openPanel(new RepeatBasicsPanel(shell, SWT.NONE), repeat);
			// the options group stands in the panel's right column
			Composite right = (Composite) panel.getChildren()[1];
			// The first DCCompositeText in that group is the starting index field.
			Group options = (Group) HostDesigner.find(right, Group.class);
			Text first = (Text) ((DCCompositeText) HostDesigner.find(options, DCCompositeText.class)).getEditorControl();
			first.setText("two");
			// The non-numeric text is rejected outright: no first attribute is written at all.
			assertFalse(repeat.hasAttribute("first"));
			first.setText("2");
			assertEquals("2", repeat.getAttribute("first"));
		} finally {
			shell.dispose();
		}
	}
}
