/*
 * Builds the dropped element through the base delegate. It then creates an
 * InsertDataTableColumnCommand for that element, with the delegate's designer project, and
 * executes it twice before returning the element.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.ide.xsp.components.commands.InsertDataTableColumnCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataTableDropAction extends XPagesPaletteDropActionDelegate {

	public DataTableDropAction() {
		super();
	}

	protected Element createElement(Document document, String tagName) {
		Element element = super.createElement(document, tagName);
		InsertDataTableColumnCommand insertDataTableColumnCommand = new InsertDataTableColumnCommand(tagName, element, null);
		insertDataTableColumnCommand.setDesignerProject(getDesignerProject());
		insertDataTableColumnCommand.executeColumnCommand();
		// The second execution acts on the same new element, after the first one has already run.
		insertDataTableColumnCommand.executeColumnCommand();
		
		return element;
	}
	
}
