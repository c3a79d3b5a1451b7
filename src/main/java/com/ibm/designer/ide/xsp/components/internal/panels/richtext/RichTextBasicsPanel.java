/*
 * Basics property panel that keeps the inherited fields of XSPBasicsPanel but turns off the group
 * box by returning false from hasGroupBox.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.richtext;

import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

public class RichTextBasicsPanel extends XSPBasicsPanel {
    
    public RichTextBasicsPanel(Composite parent, int alignment) {
        super(parent, alignment);
    }
    
    protected boolean hasGroupBox() {
        return false;
    }
}
