/*
 * Table control properties: no height, and CSS length units for both dimensions with the entry at
 * index 1 removed. They also supply a table dropdown toolbar action and context-menu actions that
 * append rows and columns. fillMenu enables those actions only when the node is a table or has one
 * within three ancestor steps. getTableEditPart is shared with subclasses and resolves a table
 * node to its edit part through the viewer registry of the first selected edit part.
 */
package com.ibm.designer.ide.xsp.components.properties;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction;
import com.ibm.designer.domino.xsp.properties.ResizableControlProperties;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.AppendColumnsAction;
import com.ibm.designer.ide.xsp.components.actions.InsertRowAction;
import com.ibm.designer.ide.xsp.components.properties.toolbar.TableToolBarDropDownAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class TableControlProperties extends ResizableControlProperties {
    public boolean hasHeight() {
        return false;
    }

    @Override
    public List getHeightCSSLengthUnits() {
        List lengthUnits = super.getHeightCSSLengthUnits();
        removeEms(lengthUnits);
        return lengthUnits;
    }

    @Override
    public List getWidthCSSLengthUnits() {
        // Copies the parent's list into a new ArrayList before removing the entry, so the list
        // returned by the parent is not modified by this method.
        List lengthUnits = new ArrayList(super.getWidthCSSLengthUnits());
        removeEms(lengthUnits);
        return lengthUnits;
    }

    /**
     * Precondition: the list has at least two entries, or remove(1) throws
     * IndexOutOfBoundsException. It removes position 1 only, so [a, b, c] becomes [a, c].
     */
    private void removeEms(List cssLengthUnits) {
        cssLengthUnits.remove(1);
    }

    @Override
    public XSPEditorToolBarBaseAction getToolBarContribution() {
        return new TableToolBarDropDownAction();
    }

    public void fillMenu(Node node, List editParts, Shell shell, IMenuManager menu, CommandStack cStack, IDominoDesignerProject project) {
        EditPart tableEditPart = getTableEditPart(editParts, node);

        // Enable the actions only if the node or one of its nearest ancestors is a table.
        Node tmp = node;
        int i = 0;
        // Checks the node and at most three ancestors. The loop stops after three parent steps, so
        // a table four levels up is not found and the actions stay disabled.
        while (i < 3 && tmp != null && !FormModelUtil.isTag(tmp, "table", FormModelUtil.getNamespaceUri())) {
            tmp = tmp.getParentNode();
            i++;
        }
        boolean tag = false;
        // Re-tests tmp because the loop may have stopped on the step limit or a null parent rather
        // than on a match.
        if (FormModelUtil.isTag(tmp, "table", FormModelUtil.getNamespaceUri())) {
            tag = true;
        }

        // The append actions below pass true and a null reference, whereas the cell menu's insert
        // actions pass false and a concrete row or column index.
        menu.add(new Separator());

        // Append rows/columns
        InsertRowAction appendRowsAction = new InsertRowAction(ResourceHandler.getString("TableControlProperties.AppendRows"), cStack, shell, true, node, tableEditPart, null, project
                .getFacesRegistry());
        appendRowsAction.setDesignerProject(project);
        appendRowsAction.setEnabled(tag);
        menu.add(appendRowsAction);
        AppendColumnsAction appendColumnsAction = new AppendColumnsAction(ResourceHandler.getString("TableControlProperties.AppendColumns"), cStack, shell, true, node, tableEditPart, null, project
                .getFacesRegistry());
        appendColumnsAction.setDesignerProject(project);
        appendColumnsAction.setEnabled(tag);
        menu.add(appendColumnsAction);

    }

    /**
     * Returns the part registered for tableNode in the viewer of the first list element, or null
     * when the list is empty or the registry has no entry. Only the first element is consulted,
     * and it must be an EditPart for the cast to succeed.
     */
    protected EditPart getTableEditPart(List editParts, Node tableNode) {
        EditPart tableEditPart = null;
        Iterator iter = editParts.iterator();
        if (iter.hasNext()) {
            EditPart editPart = (EditPart) iter.next();
            tableEditPart = (EditPart) editPart.getViewer().getEditPartRegistry().get(tableNode);
        }
        return tableEditPart;
    }

}
