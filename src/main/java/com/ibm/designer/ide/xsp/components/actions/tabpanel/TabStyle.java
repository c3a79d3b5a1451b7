/*
 * Styles an input-based tab element with a fixed display type, UI type 39 for element 110 and the
 * fixed text "Page". doIgnoreStyle clears two lengths and a colour and sets four border styles.
 * Element 26 uses a fixed 2.0 length, and an active tab reports the system blue for element 12.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleINPUT;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class TabStyle extends HTMLStyleINPUT {
    private static final Length default_spacing = new Length(2.0F, 0);
    /**
     * SWT system colours are owned by the display, so this one is fetched once when the class
     * loads and is never disposed here.
     */
    private static final Color active_color = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
       
    private boolean active;

    public TabStyle(boolean active) {
        super();
        this.active = active;
    }

    protected int getDisplayTypeFromElement() {
        return 23;
    }

    protected int getUITypeFromElement(int element) {
        if (element == 110) {
            return 39;
        }
        return super.getUITypeFromElement(element);
    }
    
    protected void doIgnoreStyle() {
        super.doIgnoreStyle();
        cssStyle.setLength( 31,       null);
        cssStyle.setLength( 32,      null );
        cssStyle.setColor(  12, null);
        cssStyle.setBorderStyle( 50, 12345678);
        cssStyle.setBorderStyle( 52, 12345678);
        cssStyle.setBorderStyle( 51, 12345678);
        cssStyle.setBorderStyle( 53, 12345678);
    }
    
    protected Length getLengthFromElement(int element) {
        if (element == 26) {
            return default_spacing;
        }
        return super.getLengthFromElement(element);
    }

    /**
     * Element 51 gets 1; every other element gets 5.
     */
    protected int getBorderStyleByDefault(int element){
        if (element == 51) {
            return 1;
        }
        return 5;
    }
    
    protected String getTextFromElement(int element) {
        // Any element other than 110 returns null, without falling back to the base class.
        String text = null;
        
        switch (element) {
        case 110:
            text = "Page";
        break;
        }
        
        return text;
    }
    
    protected Color getColorFromElement(int element) {
        // active is fixed at construction, so a tab that changes state needs a new TabStyle.
        if (active && element == 12) {
            return active_color;
        }
        return super.getColorFromElement(element);
    }    
    
}
