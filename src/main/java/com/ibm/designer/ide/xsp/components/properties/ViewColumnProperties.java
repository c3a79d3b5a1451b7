/*
 * View column properties that reuse the view panel's context menu but add no toolbar action and
 * disallow dragging.
 */
package com.ibm.designer.ide.xsp.components.properties;

import com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction;

public class ViewColumnProperties extends ViewPanelProperties {
    public ViewColumnProperties() {

    }

    @Override
	public XSPEditorToolBarBaseAction getToolBarContribution() {
		return null;
	}

    public boolean isDragAllowed() {
        return false;
    }

}
