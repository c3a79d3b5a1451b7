/*
 * Drives the Background and Margins styling tabs of an input text through live SWT widgets, then
 * checks the control's style attribute and where labels sit on screen. Each test builds a fresh
 * HostDesigner model, opens the tab's panel in its own Shell, reads the DOM element back, and
 * disposes the Shell in finally so no widget outlives the test.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class StylingPanelTest {

	/**
	 * An image URL typed key by key in the Background tab keeps its "/": the style reads and writes it as typed; so
	 * does a value that is no number, as inherit.
	 */
	@Test
	public void imageUrlTypedKeyByKeyKeepsItsSlash() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			// The first Text of the Background panel is the image URL field; each setText fires a
			// Modify event, so the two calls stand in for typing and the style is rewritten after
			// each one.
			Text url = (Text) HostDesigner.find(host.openPanel(host.tabs(edit).get("Background"), edit, shell), Text.class);
			url.setText("img/b");
			url.setText("img/bg");
			// The second value replaces the first instead of adding to it, and the slash is kept.
			assertEquals("background-image: img/bg;", edit.getAttribute("style"));
			url.setText("inherit");
			url.setText("none");
			assertEquals("background-image: none;", edit.getAttribute("style"));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The Background tab's labels sit beside their own fields: the color button and its Reset take the one cell the
	 * panel gives them, so Image URL is on the row of its text and Width on the row of the border width's combo; so
	 * do the Margins tab's, whose lengths' fields and units take one cell too.
	 */
	@Test
	public void labelsSitBesideTheirFields() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite panel = host.openPanel(host.tabs(edit).get("Background"), edit, shell);
			// Bounds mean nothing before a layout; the wide shell keeps rows from wrapping, and
			// layout(true, true) lays out every descendant.
			shell.setSize(1500, 600);
			shell.layout(true, true);
			assertBeside(panel, "Image URL", HostDesigner.find(panel, Text.class));
			assertBeside(panel, "Width", HostDesigner.comboOffering(panel, "Thick"));
			// The Margins panel is added to the shell after the first layout, so the shell is laid
			// out again before any bounds are read.
			Composite margins = host.openPanel(host.tabs(edit).get("Margins"), edit, shell);
			shell.layout(true, true);
			// The right padding's units combo is told apart from its sibling combos by its
			// tooltip, taken from the resource bundle.
			String right = ResourceHandler.getString("MarginsPanel.Unitscomboboxforrightpadding");
			assertBeside(margins, "Right", HostDesigner.find(margins, c -> c instanceof Combo && right.equals(c.getToolTipText())));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Both rectangles are mapped to display coordinates because label and field may have different
	 * parents. The label's vertical midpoint must fall strictly inside the field's height, and the
	 * label must start left of it: a label at y=10 with height 20 (midpoint 20) passes beside a
	 * field at y=8 with height 24, but fails beside one at y=30.
	 */
	private static void assertBeside(Composite panel, String text, Control field) {
		Control label = HostDesigner.find(panel, c -> c instanceof Label && text.equals(((Label) c).getText()));
		Rectangle l = label.getDisplay().map(label.getParent(), null, label.getBounds());
		Rectangle f = field.getDisplay().map(field.getParent(), null, field.getBounds());
		assertTrue(text + " at " + l + ", its field at " + f, l.y + l.height / 2 > f.y && l.y + l.height / 2 < f.y + f.height && l.x < f.x);
	}
}
