/*
 * Checks that choosing Center in a table's Basics tab wraps the table in a parent element carrying
 * align="center". Clearing the alignment puts the table straight back under the page root.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.table;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class TableBasicsPanelTest {

	/** A table's first alignment, Center, puts it in a centred paragraph; clearing the alignment takes it out again. */
	@Test
	public void firstAlignmentWrapsTheTable() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(3, 3);
		Shell shell = new Shell(Display.getDefault());
		try {
			// The alignment combo is the first Combo in the Basics panel.
			Combo alignment = (Combo) HostDesigner.find(host.openPanel(host.tabs(table).get("Basics"), table, shell), Combo.class);
			alignment.setText(ResourceHandler.getString("TableBasicsPanel.center"));
			// The alignment is set on the new parent, not on the table itself.
			assertEquals("center", ((Element) table.getParentNode()).getAttribute("align"));

			alignment.setText("");
			// Clearing the text unwraps the table instead of leaving an empty align attribute.
			assertEquals(host.page().getDocumentElement(), table.getParentNode());
		} finally {
			shell.dispose();
		}
	}
}
