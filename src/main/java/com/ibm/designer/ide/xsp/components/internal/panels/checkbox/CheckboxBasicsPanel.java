/*
 * Basics panel for a checkbox control that places a single computable checkbox, bound to the
 * defaultChecked attribute, in the group box, spanning all of its columns.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.checkbox;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithTextValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CheckboxBasicsPanel extends XSPBasicsPanelWithTextValue {
	
	public CheckboxBasicsPanel( Composite parent, int style ) {
		super( parent, style );
    }
    
    protected boolean hasGroupBox() { return true; }
    
    protected void createGroupBoxContents( Group group ) {
    	final boolean horizontal = true;
    	
    	// The second argument is the string "true", built from the local horizontal flag.
    	createDCCheckboxComputed("defaultChecked",  Boolean.toString(horizontal), ResourceHandler.getString("CheckboxBasicsPanel.Checkedbydefault"), createSpanGD(getNumGroupBoxColumns()));
	}
}
