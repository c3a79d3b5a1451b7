/*
 * Basics panel that switches off the accelerator, enabled, group box, read-only, style and
 * tab-order options of the inherited basics panel, and attaches its own help context to itself in
 * the constructor.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.custom;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

public class CcBasicsUsePanel extends XSPBasicsPanel {
	@Override
	protected boolean hasAccelerator() { return false; }	

	@Override
	protected boolean hasEnabled() { return false; }
	
	protected boolean hasGroupBox() { return false; }
	
	@Override
	protected boolean hasReadOnly() { return false; }
	
	protected boolean hasStyle() { return false; }
	
	@Override
	protected boolean hasTabOrder() { return false; }

	public CcBasicsUsePanel( Composite parent, int style ) {
		super( parent, style );
    	UIUtils.setInfoHelp( this, "com.ibm.designer.domino.ui.doc.panelsCustomControlOnXPageCCTab" ); //$NON-NLS-1$
	}
}
