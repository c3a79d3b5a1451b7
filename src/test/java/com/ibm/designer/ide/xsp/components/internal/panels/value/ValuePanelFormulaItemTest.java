/*
 * Drives the New formula item button of a combo box's Values tab twice, once with an empty script
 * and once with an expression. The script editor is modal, so each round first queues an asyncExec
 * that finds the editor's shell, appends the text and presses OK, and only then fires the button.
 * The modal loop runs that queued work.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

/** A combo box's Values tab: "New formula item" opens the script editor on an empty script. */
public class ValuePanelFormulaItemTest {

	/** The expression typed in the script editor becomes a computed item; OK on an empty script adds none. */
	@Test
	public void typedExpressionBecomesAComputedItem() throws Exception {
		HostDesigner host = new HostDesigner();
		Element combo = host.control("comboBox");
		Shell shell = new Shell(Display.getDefault());
		try {
			ValuePanel panel = host.openPanel(new ValuePanel(shell, SWT.NONE), combo);
			// The New formula item button shares a parent with the panel's first Button and is
			// matched by its bundle label.
			Control newFormula = Arrays.stream(HostDesigner.find(panel, Button.class).getParent().getChildren())
					.filter(c -> c instanceof Button && ResourceHandler.getString("ValuePanel.Newformulaitem").equals(((Button) c).getText())).findFirst().get();
			for (String typed : new String[] { "", "#{javascript:return ['Red']}" }) {
				// the script editor opens modal: what is typed and OK are given to it once it runs
				Display.getDefault().asyncExec(() -> {
					Shell editor = null;
					// The editor's shell is the one whose data is a JFace Dialog; if there are
					// several, the last one wins.
					for (Shell s : Display.getDefault().getShells()) if (s.getData() instanceof Dialog) editor = s;
					try {
						((Text) HostDesigner.find(editor, Text.class)).append(typed);
					} finally {
						// OK is pressed in finally, so the modal editor closes and the button call
						// below returns even if the Text lookup throws.
						HostDesigner.okButton(editor).notifyListeners(SWT.Selection, new Event());
					}
				});
				// This call blocks in the editor's modal loop, which runs the runnable queued
				// above; queuing after it would leave the editor open.
				newFormula.notifyListeners(SWT.Selection, new Event());
			}

			List<Element> items = HostDesigner.children(combo, "selectItems");
			// Exactly one selectItems, because OK on the empty script added nothing.
			assertEquals(1, items.size());
			// The expression is stored as the text of the item's first child element.
			assertEquals("#{javascript:return ['Red']}", HostDesigner.child(items.get(0), 0).getTextContent());
		} finally {
			shell.dispose();
		}
	}
}
