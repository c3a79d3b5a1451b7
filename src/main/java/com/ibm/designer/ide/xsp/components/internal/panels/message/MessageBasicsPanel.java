/*
 * Builds the basics panel for xp:message. The "for" combo is placed ahead of the inherited
 * visibility controls, and its choices come from an id lookup narrowed to javax.faces.Output
 * components in the core namespace. With no extra data, the lookup holds one blank entry.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.message;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.widgets.Composite;

/**
 * The panel of the &lt;xp:message&gt; control
 * 
 *
 */
public class MessageBasicsPanel extends XSPBasicsPanelWithValue {

    public MessageBasicsPanel(Composite parent, int style) {
        super(parent, style);
    }

    // The message control has a group box
    protected boolean hasGroupBox() {
        return true;
    }

    @Override
    protected ILookup getIdLookup() {
        // The single empty entry is the fallback when there is no extra data, so the lookup is
        // never empty.
        String[] labelsIds = { "" };
        IPanelExtraData extraData = getExtraData();
        if (extraData != null) {
            // Ids are gathered from the document that owns the edited node, using the project's
            // faces registry, filtered by the given namespace and component type.
            labelsIds = FormModelUtil.getIds(extraData.getNode().getOwnerDocument(), extraData.getNode(),
                    extraData.getDesignerProject().getFacesRegistry(), "http://www.ibm.com/xsp/jsf/core",
                    "javax.faces.Output", true);

        }
        return new StringLookup(labelsIds);
    }

    @Override
    protected void createVisible() {
        createMessageAttrs();
        super.createVisible();
    }
    
    /**
     * Keeps all controls in a single column.
     */
    protected boolean isSecondColumnUsed() {
        return false;
    }

    /**
     * Message group box contents
     */
    protected void createMessageAttrs() {
        createLabel(ResourceHandler.getString("MessageBasicsPanel.Showerrormessagesfor"), null,
                getLabelToolTipText("for"));
        // Uses the overridden getIdLookup, so only the ids found in getIdLookup appear.
        createComboComputed("for", // text of combobox
                getIdLookup(), // set of ids
                createControlGDFill(1), true, true);
    }

}
