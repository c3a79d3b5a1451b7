/*
 * Drives the validation panel of an input text and checks the validator elements it writes under
 * the control. A required message adds a validateRequired inside a this.validators child and
 * clearing it removes them; a date-time range message must come back unchanged when the panel is
 * opened again. The rangeMessage helper collects every Text of the date-time sub-panel and returns
 * the last one.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.panels.data.DateTimeValidatorDynamicPanel;

public class CommonValidationPanelTest {

	/** A required field's message lands on a required validator the panel adds to the control, and goes with it. */
	@Test
	public void requiredMessageAddsAndRemovesTheValidator() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			CommonValidationPanel panel = host.openPanel(new CommonValidationPanel(shell, SWT.NONE), edit);
			// The first checkbox in the panel is Required, and the first text field is its
			// message.
			Button required = ((DCCompositeCheckbox) HostDesigner.find(panel, DCCompositeCheckbox.class)).getEditor().getCheckbox();
			Text message = (Text) ((DCCompositeText) HostDesigner.find(panel, DCCompositeText.class)).getEditorControl();

			required.setSelection(true);
			// setSelection sends no event, so Selection is fired to run the panel's handler.
			required.notifyListeners(SWT.Selection, null);
			assertEquals("true", edit.getAttribute("required"));
			message.setText("Please fill this in");
			// The message makes the panel add this.validators as the control's first child,
			// holding a validateRequired that carries the text.
			Element validators = HostDesigner.child(edit, 0);
			assertEquals("this.validators", validators.getLocalName());
			Element validator = HostDesigner.child(validators, 0);
			assertEquals("validateRequired", validator.getLocalName());
			assertEquals("Please fill this in", validator.getAttribute("message"));

			message.setText("");
			// An empty message removes the whole wrapper, so the control has no child left.
			assertNull(HostDesigner.child(edit, 0));
		} finally {
			shell.dispose();
		}
	}

	/** The message of a date-time range, typed beginning with a date, is stored and shown again as typed. */
	@Test
	public void dateTimeRangeMessageIsKeptAsTyped() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		// A convertDateTime converter on the control gives the panel date-time range validation.
		Element converter = host.page().createElementNS(HostDesigner.XP, "xp:this.converter");
		converter.appendChild(host.page().createElementNS(HostDesigner.XP, "xp:convertDateTime"));
		edit.appendChild(converter);
		Shell shell = new Shell(Display.getDefault());
		try {
			// The message starts with a date-time string, the case where it must not be read as a
			// value.
			rangeMessage(host.openPanel(new CommonValidationPanel(shell, SWT.NONE), edit)).setText("2020-01-05 10:00:00 is the latest");
			Element range = (Element) edit.getElementsByTagNameNS(HostDesigner.XP, "validateDateTimeRange").item(0);
			assertEquals("2020-01-05 10:00:00 is the latest", range.getAttribute("message"));

			// A second panel, opened on the same element, must show the stored text unchanged.
			assertEquals("2020-01-05 10:00:00 is the latest", rangeMessage(host.openPanel(new CommonValidationPanel(shell, SWT.NONE), edit)).getText());
		} finally {
			shell.dispose();
		}
	}

	/** The message field of the date-time range's panel: its last text. */
	private static Text rangeMessage(Composite panel) {
		List<Text> texts = new ArrayList<Text>();
		// ArrayList.add always returns true, so the predicate is never met and every Text it is
		// tried on is collected, in the order find visits them.
		HostDesigner.find((Composite) HostDesigner.find(panel, DateTimeValidatorDynamicPanel.class), c -> c instanceof Text && !texts.add((Text) c));
		// The last Text collected is the message field; an empty list would throw here.
		return texts.get(texts.size() - 1);
	}
}
