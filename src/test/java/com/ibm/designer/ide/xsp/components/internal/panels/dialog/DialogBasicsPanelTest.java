/*
 * Puts one edit box outside a dialog and one inside it, then opens the dialog basics panel. The
 * initial focus combo must list only the inner control's id after a blank entry, and choosing that
 * id writes initialFocus on the dialog.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.dialog;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class DialogBasicsPanelTest {

	/** Initial dialog focus offers the controls the dialog holds, not those outside it. */
	@Test
	public void initialFocusOffersTheControlsInTheDialog() throws Exception {
		HostDesigner host = new HostDesigner();
		host.control("inputText").setAttribute("id", "outside1");
		Element dialog = host.control("dialog");
		dialog.setAttribute("id", "dialog1");
		Element inside = host.page().createElementNS(HostDesigner.XP, "xp:inputText");
		inside.setAttribute("id", "name1");
		dialog.appendChild(inside);
		Shell shell = new Shell(Display.getDefault());
		try {
			DialogBasicsPanel panel = host.openPanel(new DialogBasicsPanel(shell, SWT.NONE), dialog);
			// The combos are siblings under the parent of the first DCCompositeCombo; the focus
			// combo is the second of them, hence skip(1).
			Control[] box = HostDesigner.find(panel, DCCompositeCombo.class).getParent().getChildren();
			Combo focus = (Combo) ((DCCompositeCombo) Arrays.stream(box).filter(c -> c instanceof DCCompositeCombo).skip(1).findFirst().get()).getEditorControl();

			// outside1 must not be listed, although it is on the same page as the dialog.
			assertEquals(Arrays.asList("", "name1"), Arrays.asList(focus.getItems()));
			focus.setText("name1");
			assertEquals("name1", dialog.getAttribute("initialFocus"));
		} finally {
			shell.dispose();
		}
	}
}
