/*
 * Checks how the content type combo of the computed field panel maps onto a text element. An
 * existing escape="false" reads as HTML, choosing Text writes escape="true" with no contentType,
 * and any other value typed, here x-markdown, removes escape and is stored in contentType. The
 * combo is the panel's first DCCompositeCombo, and setText alone is enough to write each choice to
 * the element.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.computedfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class ComputedFieldBasicsPanelTest {

	/** The content type of a computed field is kept in its escape attribute for text and HTML, else in contentType. */
	@Test
	public void contentTypeGoesToEscapeOrContentType() throws Exception {
		HostDesigner host = new HostDesigner();
		Element text = host.control("text");
		text.setAttribute("escape", "false");
		Shell shell = new Shell(Display.getDefault());
		try {
			ComputedFieldBasicsPanel panel = host.openPanel(new ComputedFieldBasicsPanel(shell, SWT.NONE), text);
			Combo type = (Combo) ((DCCompositeCombo) HostDesigner.find(panel, DCCompositeCombo.class)).getEditorControl();
			assertEquals("HTML", type.getText());

			type.setText("Text");
			assertEquals("true", text.getAttribute("escape"));
			assertFalse(text.hasAttribute("contentType"));

			// A value that is not in the list is still accepted and stored exactly as typed.
			type.setText("x-markdown");
			assertFalse(text.hasAttribute("escape"));
			assertEquals("x-markdown", text.getAttribute("contentType"));
		} finally {
			shell.dispose();
		}
	}
}
