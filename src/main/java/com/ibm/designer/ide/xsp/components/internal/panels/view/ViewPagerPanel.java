/*
 * Builds a group box holding two combos for a pager. One sets its panelPosition through the lookup
 * shared with the view panel. The other sets xp:key, which chooses whether the pager sits in the
 * header or the footer facet.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ViewPagerPanel extends XSPBasicsPanel {

    public ViewPagerPanel(Composite parent, int style) {
        super(parent,style);
    }

    @Override
    protected boolean hasGroupBox() {
        return true;
    }

    /**
     * Codes pair with LOCATION_VALUES by index, so both arrays must keep the same length and
     * order.
     */
    private static final String[] LOCATION_CODES = { 
        "headerPager", 
        "footerPager" 
    };
    private static final String[] LOCATION_VALUES = { 
        ResourceHandler.getString("ViewPagerPanel.Top"), 
        ResourceHandler.getString("ViewPagerPanel.Bottom") };

    /**
     * A new lookup is built on each call from the two fixed arrays.
     */
    private StringLookup getLocationLookup() {
        return new StringLookup(LOCATION_CODES,LOCATION_VALUES);
    }

    @Override
    protected void createGroupBoxContents(Group groupBox) {
        createLabel(ResourceHandler.getString("ViewPagerPanel.Panelposition"),null);

        // This uses the same lookup as the viewpanel
        createCombo("panelPosition", ViewPanelUtils.getLocationLookup(), createControlGDFill(getNumGroupBoxColumns()-1), false);

        createLabel(ResourceHandler.getString("ViewPagerPanel.Panellocation"),null);
        // This combo writes headerPager or footerPager into xp:key, showing the localized Top or
        // Bottom label for each.
        createCombo("xp:key", getLocationLookup(),createControlGDFill(getNumGroupBoxColumns()-1), false);
    }
}
