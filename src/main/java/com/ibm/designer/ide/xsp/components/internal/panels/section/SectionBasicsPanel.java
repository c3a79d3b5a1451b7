/*
 * Basics property panel for a section. The inherited value slot becomes a computable header text
 * bound to the attribute named by getValueAttr. A group box adds a section-type combo and an
 * initially-closed checkbox. createValue reads getValueAttr, so changing that method moves the
 * header binding too.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.section;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class SectionBasicsPanel extends XSPBasicsPanelWithValue {
	private static final String TYPE_COMPUTED_ATTR = "type"; //$NON-NLS-1$
	/**
	 * Codes pair by index with TYPE_LABELS, so the Default label is paired with a null code and
	 * Wide, Box and Tab with their lower-case codes.
	 */
	private static final String[] TYPE_CODES={ null, "wide", "box", "tab"};
	private static final String[] TYPE_LABELS={ ResourceHandler.getString("SectionBasicsPanel.Default"), ResourceHandler.getString("SectionBasicsPanel.Wide"), ResourceHandler.getString("SectionBasicsPanel.Box"), ResourceHandler.getString("SectionBasicsPanel.Tab"), };
	
    public SectionBasicsPanel(Composite parent, int alignment) {
        super(parent, alignment);
    }
    
	protected void createValue() {
		createLabel(ResourceHandler.getString("SectionBasicsPanel.Header"), null); //$NON-NLS-1$
		// Fills getNumLeftColumns()-1 columns, leaving one column for the header label created
		// just before it.
		createDCTextComputed(getValueAttr(),createControlGDFill(getNumLeftColumns()-1));
	}
	
    protected boolean hasGroupBox() {
        return true;
    }
    
	protected void createGroupBoxContents(Group group) {
		createLabel(ResourceHandler.getString("SectionBasicsPanel.Sectiontype"), null); //$NON-NLS-1$
		// The type is picked from the fixed lookup only, because setIsComputable(false) turns off
		// computing on the returned combo.
		createComboComputed(TYPE_COMPUTED_ATTR, new StringLookup(TYPE_CODES, TYPE_LABELS),createControlGDBigWidth(1),false,false).setIsComputable(false);
		String defaultValue = Boolean.toString(true);
		// The initClosed checkbox is given the string "true" as its default value.
		createDCCheckboxComputed("initClosed", defaultValue, ResourceHandler.getString("SectionBasicsPanel.Sectionisclosedbydefault"), createSpanGD(getNumGroupBoxColumns())); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
    /**
     * Returns the ids from FormModelUtil.getIds for the panel's node, or a lookup holding a single
     * empty string when there is no extra data.
     */
    protected StringLookup getSectionIds() {
        IPanelExtraData extraData = getExtraData();
        String[] codes = {""}; //$NON-NLS-1$
        if(extraData != null)
            codes = FormModelUtil.getIds(extraData.getNode(), extraData.getNode());
        return new StringLookup(codes);
    }
    
    
    /**
     * Attribute name that createValue binds the header text field to.
     */
    protected String getValueAttr(){
    	return "header"; //$NON-NLS-1$
    }

}
