/*
 * Lets contributors ask the hosting dialog to create its description and outline labels on a given
 * parent composite.
 */
package com.ibm.designer.ide.xsp.components.viewdatacontributor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public interface IViewDialog {
    public Label createDescription(Composite parent, String description);    
    
    public Label createOutlineLabel(Composite parent, String title);
}
