/*
 * Pastes XML clipboard content into the document. When the clipboard holds table cells, it first
 * wraps them in a new table element so they land as a nested table. run reads the clipboard
 * fragment for the stored document, restructures it if needed, and hands it to a paste command on
 * the stored command stack.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.actions.DefaultAction;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.commands.XSPPasteCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PasteAsNestedTableAction extends DefaultAction {

    private Document _doc;
    private CommandStack _commandStack;

    public PasteAsNestedTableAction(String id, CommandStack stack, Document doc) {
        super(id);
        _doc = doc;
        _commandStack = stack;
    }

    public void run() {
        DocumentFragment clipboard = TableModelUtils.getXMLClipboard(_doc);
        boolean isCellToCell = TableModelUtils.isTableCells(TableModelUtils.getClipboardCells(clipboard));
        if (isCellToCell) {
            Element table = TableModelUtils.createTable(clipboard.getOwnerDocument(), getFacesRegistry());
            NodeList children = clipboard.getChildNodes();
            // Children are copied into a list first because the child NodeList is live: appending
            // a node to the table moves it out of the fragment, which would shift the indexes
            // mid-loop.
            List kids = new ArrayList(children.getLength());
            for (int i = 0; i < children.getLength(); i++) {
                kids.add(children.item(i));
            }
            for (Iterator it = kids.iterator(); it.hasNext();) {
                table.appendChild((Node)it.next());
            }
            // With every former clipboard child now inside it, the table becomes the fragment's
            // only child.
            clipboard.appendChild(table);
        }
        // Runs in both cases, so non-cell clipboard content is pasted unchanged.
        _commandStack.execute(new XSPPasteCommand(getText(), getFacesRegistry(), clipboard));
    }
}
