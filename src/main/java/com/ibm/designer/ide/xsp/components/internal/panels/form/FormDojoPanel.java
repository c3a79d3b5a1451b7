/*
 * Shows the page-level Dojo options as three computed checkboxes in one column. Each checkbox
 * stores the string "true" in its attribute when checked and is tagged with one of the content ids
 * below. The constructor registers the same help context id on the parent that getContextHelpId
 * returns.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.form;

import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.widgets.Composite;

/** 
 * UI Panel for the page-level Dojo options.
 * 
 */
public class FormDojoPanel extends PropLayout1 {
    
    // content ids
    static final String CONTENT_DOJO_FORM_ID = "dojo.form.id";
    /**
     * Content ids passed as the last argument when each checkbox is created, one per option.
     */
    static final String CONTENT_DOJO_PARSER_ID = "dojo.parse.id";
    static final String CONTENT_DOJO_THEME_ID = "dojo.theme.id"; 
    
    
    public FormDojoPanel(Composite parent, int style) {
        super(parent, style);
        // This id must stay equal to the one getContextHelpId returns.
        UIUtils.setInfoHelp( parent, "com.ibm.designer.domino.ui.doc.pageLevelDojo");        
    }
    
    protected void createContents(Composite parent) {
        
        // Checked value shared by all three checkboxes.
        String checkedValue= String.valueOf(true);
        
        createDCCheckboxComputed("dojoForm",             checkedValue, ResourceHandler.getString("FormDojoPanel.IncludeDojoformmoduleonpage"), createSpanGD(1), CONTENT_DOJO_FORM_ID);
        createDCCheckboxComputed("dojoParseOnLoad",      checkedValue, ResourceHandler.getString("FormDojoPanel.TriggerDojoparseronload"), createSpanGD(1), CONTENT_DOJO_PARSER_ID);
        createDCCheckboxComputed("dojoTheme",            checkedValue, ResourceHandler.getString("FormDojoPanel.UseDojotheme"), createSpanGD(1), CONTENT_DOJO_THEME_ID);
    }

    @Override
    protected int getNumChildColumns() {
        return 1;
    }

    protected String getContextHelpId(){
        return "com.ibm.designer.domino.ui.doc.pageLevelDojo";
    }

}
