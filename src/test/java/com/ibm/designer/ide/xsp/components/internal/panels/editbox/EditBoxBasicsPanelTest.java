/*
 * Opens the edit box basics panel on an inputText element and drives the first DCCompositeText and
 * the first DCCompositeCheckbox inside the panel's first Group, taken as maximum length and
 * password. A negative length is refused and no maxlength is written, while 20 is stored as text.
 * The password box writes "true" once its Selection event is fired.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.editbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class EditBoxBasicsPanelTest {

	/** An edit box's maximum length takes only a positive number; its password box stores "true". */
	@Test
	public void maximumLengthTakesOnlyPositiveNumbers() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			EditBoxBasicsPanel panel = host.openPanel(new EditBoxBasicsPanel(shell, SWT.NONE), edit);
			Group options = (Group) HostDesigner.find(panel, Group.class);
			Text maxLength = (Text) ((DCCompositeText) HostDesigner.find(options, DCCompositeText.class)).getEditorControl();

			// -3 is refused before it reaches the element, which still has no maxlength at all
			// afterwards.
			maxLength.setText("-3");
			assertFalse(edit.hasAttribute("maxlength"));
			maxLength.setText("20");
			assertEquals("20", edit.getAttribute("maxlength"));

			DCCompositeCheckbox password = (DCCompositeCheckbox) HostDesigner.find(options, DCCompositeCheckbox.class);
			password.getEditor().getCheckbox().setSelection(true);
			// setSelection sends no event, so Selection is fired to make the panel write the
			// attribute.
			password.getEditor().getCheckbox().notifyListeners(SWT.Selection, null);
			assertEquals("true", edit.getAttribute("password"));
		} finally {
			shell.dispose();
		}
	}
}
