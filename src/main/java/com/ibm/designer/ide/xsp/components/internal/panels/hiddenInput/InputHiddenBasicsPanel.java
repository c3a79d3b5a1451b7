package com.ibm.designer.ide.xsp.components.internal.panels.hiddenInput;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

/**
 * The panel with properties for the javax.faces.Hidden
 *
  */
public class InputHiddenBasicsPanel extends XSPBasicsPanel {   
   

    /**
     * The flags are passed unchanged to the superclass; the help context is attached to the parent
     * composite, not to this panel.
     */
    public InputHiddenBasicsPanel(Composite parent,int flags) {
        super(parent,flags);
        UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerControls");
    }

    // This is a hidden component, so it does not make sense to show a group box
    protected boolean hasGroupBox() {
        return false;
    }

    /**
     * Hidden inputs take no keyboard shortcut, so the accelerator field is left out.
     */
    @Override
	protected boolean hasAccelerator() {
        return  false;
    }

   // A hidden component does not have bidi attribute
	@Override
	protected boolean hasBidi()
	{
		return false;
	}

	// A hidden component does not have disabled feature
	@Override
    protected boolean hasEnabled() {
        return  false;
    }

	// The height attribute does not have effect on hidden input component
	@Override
    protected boolean hasHeight() {
        return  false;
    }

	// The hidden input component needs name attribute
	@Override
    protected boolean hasName() {
        // This is the one feature turned on here; every other has* override in this class returns
        // false.
        return  true;
    }

	// The hidden input component does not have readonly attribute
	@Override
    protected boolean hasReadOnly() {
        return  false;
    }

	// The hidden input component does not have a tab order
	@Override
    protected boolean hasTabOrder() {
        return  false;
    }

	// The hidden input component does not have value
	@Override
    protected boolean hasValue() {
        return  false;
    }

	// The hidden input component does not have visible feature
	@Override
    protected boolean hasVisible() {
        return  false;
    }

	// The hidden input component does not have width
	@Override
    protected boolean hasWidth() {
        return  false;
    }
   
}
