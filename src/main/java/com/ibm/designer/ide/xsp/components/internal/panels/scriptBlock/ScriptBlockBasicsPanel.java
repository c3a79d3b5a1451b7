/*
 * Basics property panel that turns off the group box and many inherited fields through has*
 * overrides returning false. It keeps the name field, and it registers a help context on the
 * parent composite.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.scriptBlock;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

public class ScriptBlockBasicsPanel extends XSPBasicsPanel {

    public ScriptBlockBasicsPanel(Composite parent, int alignment) {
        super(parent, alignment);
        
        // Attaches the designer-controls help context to the parent composite passed in, after the
        // base constructor has built the panel.
        UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerControls"); //$NON-NLS-1$
    }
  
    protected boolean hasGroupBox() {
        return false;
    }

    protected boolean hasTabOrder() {
        return false;
    }

    
    /**
     * This is the only flag override here that returns true, so the name field stays while the
     * others listed in this class are hidden.
     */
    protected boolean hasName() {
        return true;
    }

    
    protected boolean hasValue() {
        return false;
    }

    protected boolean hasVisible() {
        return false;
    }

    
    protected boolean hasAccelerator() {
        return false;
    }

    
    protected boolean hasEnabled() {
        return false;
    }

    
    protected boolean hasReadOnly() {
        return false;
    }
    
    
    protected boolean hasBidi() {
        return false;
    }

    
    protected boolean hasWidth() {
        return false;
    }

    
    protected boolean hasHeight() {
        return false;
    }

}
