/*
 * Renders a tabbed-section container as a DIV with a header child, a TabbedSectionHeaderStyle that
 * is created lazily and initialised on the same style owner. Each update refreshes the container
 * first and then the header, so the header exists after the first update.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

public class TabbedSectionContainerStyle extends HTMLStyleDIV {
    private XMLStyle sectionTabbedContainerStyle;
    @Override
    protected void doIgnoreStyle() {
        super.doIgnoreStyle();
        StyleUtils.ignoreInsideCompositeStyles(cssStyle);
    }
    
    public XMLStyle getTabbedSectionContainerStyle() {
        if(sectionTabbedContainerStyle == null) {
            sectionTabbedContainerStyle = new TabbedSectionHeaderStyle();
            sectionTabbedContainerStyle.init(getStyleOwner());
        }
        return sectionTabbedContainerStyle;
    }
    
    @Override
    public void update(boolean clientWillRequestDisplayTree) {
        super.update(clientWillRequestDisplayTree);
        getTabbedSectionContainerStyle().update(clientWillRequestDisplayTree);
    }
}
