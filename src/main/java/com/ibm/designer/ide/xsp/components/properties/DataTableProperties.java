/*
 * Supplies properties and context-menu entries for a data table and anything nested inside it,
 * reporting no height and sizing through the style tag. fillMenu climbs from the clicked node to
 * the enclosing dataTable element. It then adds a select-table action and insert and append column
 * actions. All three are disabled when no such ancestor exists.
 */
package com.ibm.designer.ide.xsp.components.properties;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.properties.NonStyledResizableControlProperties;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.actions.InsertDataTableColumnAction;
import com.ibm.designer.ide.xsp.components.actions.SetXSPSelectionAction;
import com.ibm.designer.ide.xsp.components.internal.panels.datatable.DataTableConstants;

import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataTableProperties extends NonStyledResizableControlProperties {
    public DataTableProperties() {

    }

    public boolean hasHeight() {
        return false;
    }

    @Override
    public boolean usesStyleTagForHeightAndWidth() {
        return true;
    }

    public void fillMenu(Node node, List editParts, Shell shell, IMenuManager menu, CommandStack cStack, IDominoDesignerProject project) {
        menu.add(new Separator());
        Node dataTableElem = node;
        // Walks up the parents until a dataTable tag in the form namespace matches. A null node or
        // reaching the document node ends the search with null, and that null disables every
        // action added below.
        while (!FormModelUtil.isTag(dataTableElem, "dataTable", FormModelUtil.getNamespaceUri())) {
            if (dataTableElem == null || dataTableElem.getNodeType()==Node.DOCUMENT_NODE) {
                dataTableElem = null;
                break;
            }

            dataTableElem = dataTableElem.getParentNode();
        }

        SetXSPSelectionAction selectAction = new SetXSPSelectionAction(DataTableConstants.SELECT_DATA_TABLE, cStack, dataTableElem);
        selectAction.setEnabled(dataTableElem != null);
        selectAction.setDesignerProject(project);
        menu.add(selectAction);

        menu.add(new Separator());
        // When the clicked node is not itself a column, the insert reference falls back to the
        // table's first column child. If the table has no columns, item(0) yields null.
        if (!FormModelUtil.isTag(node, "column", FormModelUtil.getNamespaceUri()) && dataTableElem != null) {
            NodeList columns = DOMUtil.getChildElementsByTagNameNS((Element) dataTableElem, FormModelUtil.getNamespaceUri(), "column");
            node = columns.item(0);
        }

        // The cast to Element assumes the found ancestor and the resolved reference node are
        // elements, or are null.
        InsertDataTableColumnAction insertAction = new InsertDataTableColumnAction(DataTableConstants.INSERT_COLUMN, cStack, (Element) dataTableElem, (Element)node);
        insertAction.setEnabled(dataTableElem != null);
        insertAction.setDesignerProject(project);
        menu.add(insertAction);

        // Passes null as the reference column, unlike the insert action above, which receives the
        // resolved column.
        InsertDataTableColumnAction appendAction = new InsertDataTableColumnAction(DataTableConstants.APPEND_COLUMN, cStack, (Element) dataTableElem, null);
        appendAction.setEnabled(dataTableElem != null);
        appendAction.setDesignerProject(project);
        menu.add(appendAction);
    }

}
