/*
 * Exercises the panel for a page's dominoDocument data source by typing into fields found through
 * their labels and reading the element's attributes back. The field helper flattens the widget
 * tree in creation order and takes the first editor after a label, so it depends on each label
 * being created before its own editor. The test checks which id field is enabled before and after
 * a default action is chosen.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeEditor;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class PageDominoDocumentDynamicPanelTest {

	/**
	 * Appends every descendant in depth-first pre-order, each child before its own children, so a
	 * label comes before the widgets created after it, even in nested composites.
	 */
	private static void controls(Composite parent, List<Control> found) {
		for (Control c : parent.getChildren()) {
			found.add(c);
			if (c instanceof Composite) controls((Composite) c, found);
		}
	}

	/** The editor control of the field after the label with that text. */
	private static Control field(Composite panel, String label) {
		List<Control> all = new ArrayList<Control>();
		controls(panel, all);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof Label && label.equals(((Label) all.get(i)).getText())) {
				// Scans from the label onward and returns the first DCCompositeEditor's editor
				// control; if none follows, the outer loop moves on to the next label with the
				// same text.
				for (Control c : all.subList(i, all.size())) {
					if (c instanceof DCCompositeEditor) return ((DCCompositeEditor) c).getEditorControl();
				}
			}
		}
		// Null when no label has that text, or when no editor follows any of them.
		return null;
	}

	/**
	 * The page's document data source: its name lands on the element; a default action that opens a document takes
	 * the document's id and no parent's, and the id typed lands on the element.
	 */
	@Test
	public void documentSourceTakesItsNameActionAndId() throws Exception {
		HostDesigner host = new HostDesigner();
		// The data source is built by hand: an xp:this.data on the page root holding the
		// dominoDocument the panel edits.
		Element data = host.page().createElementNS(HostDesigner.XP, "xp:this.data");
		host.page().getDocumentElement().appendChild(data);
		Element document = host.page().createElementNS(HostDesigner.XP, "xp:dominoDocument");
		data.appendChild(document);
		Shell shell = new Shell(Display.getDefault());
		try {
			PageDominoDocumentDynamicPanel panel = host.openPanel(new PageDominoDocumentDynamicPanel(shell), document);
			((Text) field(panel, "Column Display")).setText("order");
			assertEquals("order", document.getAttribute("var"));

			Text parentId = (Text) field(panel, ResourceHandler.getString("PageDominoDocumentDynamicPanel.Parentidnforresponsesonly"));
			Text documentId = (Text) field(panel, "Document id");
			// With no action chosen, the parent id is editable and the document id is not;
			// choosing Open document swaps the two.
			assertTrue(parentId.isEnabled());
			assertFalse(documentId.isEnabled());
			Combo action = (Combo) field(panel, "Default action");
			// The item is picked by its visible text, and the stored value is the code
			// openDocument, not that text.
			action.select(Arrays.asList(action.getItems()).indexOf("Open document"));
			assertEquals("openDocument", document.getAttribute("action"));
			assertFalse(parentId.isEnabled());
			assertTrue(documentId.isEnabled());
			documentId.setText("8F2A");
			assertEquals("8F2A", document.getAttribute("documentId"));
		} finally {
			shell.dispose();
		}
	}
}
