/*
 * Policy factory that returns a new table row layout policy on each call, whatever edit part it is
 * given.
 */
package com.ibm.designer.ide.xsp.components.editPolicy;

import com.ibm.etools.xve.editpolicies.LayoutEditPolicyFactory;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

public class TableRowLayoutEditPolicyFactory extends LayoutEditPolicyFactory {

	public EditPolicy createEditPolicy(EditPart editPart) {
		return new TableRowLayoutEditPolicy();
	}
}
