/*
 * Extends the inherited control data panel with a margin-free two-column composite holding label
 * and computable text pairs for the values stored when the checkbox is checked and unchecked.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.checkbox;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ControlDataPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CheckboxDataPanel extends ControlDataPanel {
	
	public CheckboxDataPanel( Composite parent, int style ) {
		super( parent, style );
    }
    
    @Override
    protected void createLeftContents( Composite parent ) {
		super.createLeftContents( parent );
		
		Composite c = new Composite( getCurrentParent(),SWT.NONE);
		c.setLayout( SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2) );
		c.setLayoutData( SWTLayoutUtils.createGDFillHorizontal() );
		// Making the new composite current after super has built its content puts the following
		// labels and texts in it, one label-text pair per row across its two columns.
		setCurrentParent( c );

		createLabel( 
					ResourceHandler.getString("CheckboxDataPanel.Valuewhenchecked"), 
					null );
		createDCTextComputed("checkedValue",createControlGDFill(1));

		createLabel( 
					ResourceHandler.getString("CheckboxDataPanel.Valuewhenunchecked"), 
					null );
		createDCTextComputed("uncheckedValue",createControlGDFill(1));
    }
}
