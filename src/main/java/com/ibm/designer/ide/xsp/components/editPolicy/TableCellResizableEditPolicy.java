/*
 * Selection policy for table cells that turns resize requests into table cell resize commands and
 * reports that dragging is not allowed.
 */
package com.ibm.designer.ide.xsp.components.editPolicy;

import com.ibm.designer.domino.xsp.editPolicy.FormSelectionEditPolicy;
import com.ibm.designer.ide.xsp.components.commands.TableCellResizeCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class TableCellResizableEditPolicy extends FormSelectionEditPolicy {

	protected Command createResizeCommand(ChangeBoundsRequest request) {
		return new TableCellResizeCommand(request);
	}
	
	/**
	 * Reports false, so this policy does not allow a cell to be dragged; only resizing yields a
	 * command here.
	 */
	public boolean isDragAllowed() {
		return false;
	}
}
