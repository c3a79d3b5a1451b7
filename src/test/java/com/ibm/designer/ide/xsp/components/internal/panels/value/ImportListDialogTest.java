/*
 * Opens the import dialog of a list box without blocking, pastes three lines and presses OK. Each
 * line becomes a selectItem, split at its first comma into label and value.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

/** Pasted lines become the items of a list box: a label and a value split at the separator. */
public class ImportListDialogTest {

	@Test
	public void linesBecomeItemsOfTheList() throws Exception {
		HostDesigner host = new HostDesigner();
		Element list = host.control("listBox");
		ImportListDialog dialog = new ImportListDialog(new Shell(Display.getDefault()), new SelectItemModelRoot(list));
		// Without this, open would run a modal loop and the test could not reach the dialog's
		// widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Text text = (Text) HostDesigner.find(dialog.getShell(), Text.class);
		Button ok = dialog.getShell().getDefaultButton();
		// OK stays disabled while the text is empty.
		assertFalse(ok.isEnabled());

		// Joining the lines with the Text's own delimiter makes them split the same way on any
		// platform. For example, Red,r gives label Red and value r.
		text.setText("Red,r" + text.getLineDelimiter() + "Green,g" + text.getLineDelimiter() + "Sizes,S,M,L");
		// Pressing the default button commits the lines as selectItem children of the list box.
		ok.notifyListeners(SWT.Selection, new Event());

		List<Element> items = HostDesigner.children(list, "selectItem");
		assertEquals(3, items.size());
		assertEquals("Green", items.get(1).getAttribute("itemLabel"));
		assertEquals("g", items.get(1).getAttribute("itemValue"));
		// a line holding the separator again keeps all that follows the first one as the value
		assertEquals("Sizes", items.get(2).getAttribute("itemLabel"));
		assertEquals("S,M,L", items.get(2).getAttribute("itemValue"));
	}
}
