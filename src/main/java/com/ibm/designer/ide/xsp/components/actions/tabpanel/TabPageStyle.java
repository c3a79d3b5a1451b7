/*
 * Styles a tab page container so that only the active page is displayed. setActive swaps the
 * display type returned to the renderer and re-runs update only when a page becomes active.
 * doIgnoreStyle gives active pages #E0E0E0 one-pixel borders on elements 51, 53 and 52 and raises
 * a small left padding. It also holds lazily created active and inactive TabLIStyle instances,
 * which update refreshes after its own update.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import java.util.Map;

import org.eclipse.swt.graphics.Color;

public class TabPageStyle extends HTMLStyleDIV {
    /**
     * Display type reported by getDisplayTypeFromElement; it starts at the active value and
     * becomes 14 after setActive(false).
     */
    private int dtype = 12345678;
    private TabLIStyle activeTabStyles,inactiveTabStyles;
    private boolean isActive;
    private Color borderColor, borderColor2, borderColor3;

    protected int getDisplayTypeFromElement() {
        return dtype;
    }

    public void setActive(boolean active) {
        isActive = active;
        if (isActive) {
            dtype = 12345678;
            // Only activation triggers update here; deactivation just changes dtype and leaves it
            // to the next update.
            update(true);
        } else {
            dtype = 14;
        }
    }

    /**
     * Returns the same instance on every call and reapplies setActive(true) each time.
     */
    public TabLIStyle getActiveTabStyle() {
        if (activeTabStyles == null) {
            activeTabStyles = new TabLIStyle();
            activeTabStyles.init(getStyleOwner());
        }
        activeTabStyles.setActive(true);
        return activeTabStyles;
    }
  
    public void dispose() {
        super.dispose();
        StyleUtils.disposeColor( borderColor );
        StyleUtils.disposeColor( borderColor2 );
        StyleUtils.disposeColor( borderColor3 );
    }

    protected void doIgnoreStyle() {
        super.doIgnoreStyle();
        if(isActive) {
            // Each assignment keeps the colour in its field so dispose can release it.
            StyleUtils.setBorderOnePixelSolid( cssStyle, 51, borderColor = StyleUtils.getColor("#E0E0E0", borderColor) );
            StyleUtils.setBorderOnePixelSolid( cssStyle, 53, borderColor2 = StyleUtils.getColor("#E0E0E0", borderColor2) );
            StyleUtils.setBorderOnePixelSolid( cssStyle, 52, borderColor3 = StyleUtils.getColor("#E0E0E0", borderColor3) );
        }
        
        // Parses the element's inline style attribute into a property map.
        Map properties = CSSUtils.getCSSProperties(FormModelUtil.getAttribute(getDomElement(), "style"));
        if (!properties.containsKey("padding-left") ){ //$NON-NLS-1$
            // if paddingLeft doesnt already exist, we set it to 5px.
            cssStyle.setLength(29, StyleUtils.getPixelLength(5) );
        } else {
            //if padding-left already exists but is < 5, we add 5 to it.
            String paddingLeft = CSSUtils.getValue(properties.get("padding-left").toString()); //$NON-NLS-1$
            int pad = 0;
            if(StringUtil.isNotEmpty(paddingLeft)){
                try{
                    // The value is parsed as a float and truncated: for example, a value of 2.7
                    // gives 2, so the length becomes 7 pixels. Values of 5 or more are left as
                    // they are, and a value that fails to parse keeps the base styling.
                    pad = (int) new Float(paddingLeft).longValue();
                    if(pad < 5)
                        cssStyle.setLength(29, StyleUtils.getPixelLength(5+pad) );
                }catch(Exception e){}//ignore
            }
        }
    }

    public TabLIStyle getInactiveTabStyle() {
        if (inactiveTabStyles == null) {
            inactiveTabStyles = new TabLIStyle();
            inactiveTabStyles.init(getStyleOwner());
        }
        inactiveTabStyles.setActive(false);
        
        return inactiveTabStyles;
    }

    /**
     * Updates this style first, then the active and inactive tab styles, each a separate instance.
     */
    public void update(boolean updateCSSStyle) {
        super.update(updateCSSStyle);
        getActiveTabStyle().update(updateCSSStyle);
        getInactiveTabStyle().update(updateCSSStyle);   
    }
}
