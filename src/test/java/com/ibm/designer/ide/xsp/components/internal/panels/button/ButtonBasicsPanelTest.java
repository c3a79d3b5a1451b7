/*
 * Tests the button basics panel against a button element: values flow both ways between the
 * element's attributes and the panel's name, label, visible and type widgets. Each test makes a
 * HostDesigner page, opens a new ButtonBasicsPanel on the button in a throwaway shell, and works
 * the widgets directly. Where setting a value does not send an event, the SWT event is fired by
 * hand. The type test also opens a fresh panel to show that the choice is read back from the
 * model, and renders the button's figure to check that its label is still drawn.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class ButtonBasicsPanelTest {

	/** The button type's combo of a basics panel. */
	private static Combo type(ButtonBasicsPanel panel) {
		// Takes the panel's first DCCompositeCombo as the type control; the cast needs its editor
		// control to be a plain Combo.
		return (Combo) ((DCCompositeCombo) HostDesigner.find(panel, DCCompositeCombo.class)).getEditorControl();
	}

	/** The basics panel of a selected button shows its name and label; what is typed in them lands on the button. */
	@Test
	public void editsTheSelectedButton() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		button.setAttribute("id", "button1");
		button.setAttribute("value", "Old label");
		Shell shell = new Shell(Display.getDefault());
		try {
			ButtonBasicsPanel panel = host.openPanel(new ButtonBasicsPanel(shell, SWT.NONE), button);

			// The first DCText is the name field, and the first DCCompositeText is the label
			// field.
			DCText name = (DCText) HostDesigner.find(panel, DCText.class);
			Text label = (Text) ((DCCompositeText) HostDesigner.find(panel, DCCompositeText.class)).getEditorControl();
			assertEquals("button1", name.getText());
			assertEquals("Old label", label.getText());

			// setText alone is enough here, so both fields write to the element as they change.
			label.setText("Send");
			name.setText("sendButton");
			assertEquals("Send", button.getAttribute("value"));
			assertEquals("sendButton", button.getAttribute("id"));

			// unchecking "Visible" hides the button; checking it again drops the attribute
			DCCompositeCheckbox visible = (DCCompositeCheckbox) HostDesigner.find(panel, DCCompositeCheckbox.class);
			// The selection is set and then the listener is fired, because setSelection does not
			// send a Selection event itself.
			visible.getEditor().getCheckbox().setSelection(false);
			visible.getEditor().getCheckbox().notifyListeners(SWT.Selection, null);
			assertEquals("false", button.getAttribute("rendered"));
			visible.getEditor().getCheckbox().setSelection(true);
			visible.getEditor().getCheckbox().notifyListeners(SWT.Selection, null);
			// Checked is the default, so it is stored by removing rendered rather than by writing
			// "true".
			assertFalse(button.hasAttribute("rendered"));

			// an edit made elsewhere on the same node shows in the panel
			panel.getDataNode().setValue((com.ibm.commons.iloader.node.IAttribute) panel.getDataNode().getMember("value"), "Go", null);
			assertEquals("Go", label.getText());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The button type chosen is kept on the button's onclick handler and shown when the button is selected again; the
	 * button is drawn with its label.
	 */
	@Test
	public void buttonTypeIsKept() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		button.setAttribute("value", "Send");
		Shell shell = new Shell(Display.getDefault());
		try {
			Combo type = type(host.openPanel(new ButtonBasicsPanel(shell, SWT.NONE), button));
			// Index 1 adds an eventHandler child for onclick with save set to "true"; index 0 is
			// the choice that has no handler.
			type.select(1);
			Element handler = HostDesigner.child(button, 0);
			assertEquals("eventHandler", handler.getLocalName());
			assertEquals("onclick", handler.getAttribute("event"));
			assertEquals("true", handler.getAttribute("save"));
			// the canvas still draws the button's label: the handler shows nothing
			org.eclipse.draw2d.IFigure figure = ((org.eclipse.gef.GraphicalEditPart) host.canvas().getEditPartRegistry().get(button)).getFigure();
			org.eclipse.swt.graphics.ImageData drawn = HostDesigner.draw(figure, figure.getBounds().right(), figure.getBounds().bottom());
			boolean text = false;
			for (int x = 0; x < drawn.width; x++)
				for (int y = 0; y < drawn.height; y++)
					text |= drawn.palette.getRGB(drawn.getPixel(x, y)).getHSB()[2] < 0.3f;
			assertTrue(text);

			type.select(2);
			// A new panel on the same button shows index 2 as "Cancel", read back from the
			// handler.
			assertEquals("Cancel", type(host.openPanel(new ButtonBasicsPanel(shell, SWT.NONE), button)).getText());
			type.select(0);
			// Index 0 removes the handler and leaves the button with no child element.
			assertNull(HostDesigner.child(button, 0));
		} finally {
			shell.dispose();
		}
	}
}
