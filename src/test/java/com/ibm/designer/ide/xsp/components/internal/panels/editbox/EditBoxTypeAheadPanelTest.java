/*
 * Tests the Type Ahead tab of an edit box, found by its tab name through host.tabs and opened on
 * the element in a fresh shell. The tab is enabled through its first Button, with Selection fired
 * by hand. Enabling creates the box's first child, and the suggestions and the rendered flag are
 * written to that child. The second test shows that disabling keeps a child that has a computed
 * setting and only marks it rendered false, so enabling again can restore it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.editbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class EditBoxTypeAheadPanelTest {

	/** Once Type Ahead is enabled, the suggestions typed in its tab go onto the edit box's typeAhead. */
	@Test
	public void suggestionsGoOntoTheTypeAhead() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite tab = host.openPanel(host.tabs(edit).get("Type Ahead"), edit, shell);
			Button enable = (Button) HostDesigner.find(tab, Button.class);
			enable.setSelection(true);
			enable.notifyListeners(SWT.Selection, null);
			((Text) HostDesigner.find(tab, Text.class)).setText("Rome");

			assertEquals("Rome", HostDesigner.child(edit, 0).getAttribute("valueList"));
			// The list must not be written to the edit box itself.
			assertFalse(edit.hasAttribute("valueList"));
		} finally {
			shell.dispose();
		}
	}

	/** Type Ahead hidden while one of its settings is computed shows again when it is enabled again. */
	@Test
	public void enablingAgainShowsTheHiddenTypeAhead() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite tab = host.openPanel(host.tabs(edit).get("Type Ahead"), edit, shell);
			Button enable = (Button) HostDesigner.find(tab, Button.class);
			enable.setSelection(true);
			enable.notifyListeners(SWT.Selection, null);
			Element typeAhead = HostDesigner.child(edit, 0);
			// A computed minChars is set directly on the child, as if it had been edited
			// elsewhere.
			typeAhead.setAttribute("minChars", "#{javascript:2}");
			enable.setSelection(false);
			enable.notifyListeners(SWT.Selection, null);
			// With a computed setting, the child is kept and hidden with rendered false rather
			// than removed.
			assertEquals("false", typeAhead.getAttribute("rendered"));

			enable.setSelection(true);
			enable.notifyListeners(SWT.Selection, null);
			// Enabling again removes rendered rather than writing "true".
			assertFalse(typeAhead.hasAttribute("rendered"));
		} finally {
			shell.dispose();
		}
	}
}
