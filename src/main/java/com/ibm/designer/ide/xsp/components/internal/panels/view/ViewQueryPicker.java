/*
 * Text editor for view query values that always shows a dialog button; callDialog hands back the
 * current value unchanged, so using the dialog leaves the value as it was. The iconUrl constructor
 * passes nothing of its argument to the superclass. getDesignerProject walks up the control
 * parents and returns the first value stored under the designer project key that is an
 * IDominoDesignerProject, or null once it runs out of parents.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.swt.widgets.Control;

public class ViewQueryPicker extends AbstractTextEditor{

	public ViewQueryPicker() {
		super();
	}

	public ViewQueryPicker(String iconUrl) {
		super();
	}

	public ViewQueryPicker(IValidator validator) {
		super(validator);
	}


	public boolean hasDialogButton(CompositeEditor cEditor) {
		return true;
	}

	public String callDialog(CompositeEditor cEditor,
			String currentValue) {
		
		return currentValue;
	}


	private IDominoDesignerProject getDesignerProject( Control c)
	{
		// walk up the control hierarchy looking for the designer project
		while ( c != null ) {
			Object o = c.getData( "com.ibm.workplace.designer.attributes.designer.project" );
			if ( o instanceof IDominoDesignerProject )
				return (IDominoDesignerProject)o;
			
			c = c.getParent();
		}
		return null;	
	}

}
