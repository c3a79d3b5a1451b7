/*
 * Layout policy for a table row. It gives each child that is a table cell the resizable cell
 * policy and leaves every other child to the inherited layout policy.
 */
package com.ibm.designer.ide.xsp.components.editPolicy;

import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editPolicy.XFacesLayoutEditPolicy;
import com.ibm.etools.xve.editpart.ElementEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.w3c.dom.Node;

public class TableRowLayoutEditPolicy extends XFacesLayoutEditPolicy {

	protected EditPolicy createChildEditPolicy(EditPart child) {
		EditPolicy ep;
		if (child instanceof ElementEditPart) {
			// Only element edit parts expose a node to test; any other part skips the cell check
			// and goes to the inherited policy.
			Node node = ((ElementEditPart)child).getNode();
			if (TableModelUtils.isCell(node))
				ep = new TableCellResizableEditPolicy();
			else
				ep = super.createChildEditPolicy(child);
		} else
			ep = super.createChildEditPolicy(child);
		return ep;
	}
}
