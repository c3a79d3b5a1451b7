/*
 * Styles the DIV of a tabbed section. When the element's headerStyle attribute does not mention
 * background-color, it puts a fixed default colour in property 12, and it always sets a one-unit
 * length for property 32. The colour is an SWT resource that this style creates itself and
 * releases in dispose.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class TabbedSectionDIVStyle extends HTMLStyleDIV {
    private static RGB BACKGROUND_COLOR = new RGB(139, 139, 122);
    private Color backgroundColor;
    private static final Length BORDER_HEIGHT = new Length(1f, 0);
    
    @Override
    public void dispose() {
        super.dispose();
        if (backgroundColor != null) {
            backgroundColor.dispose();
        }
    }
    
    @Override
    protected void doIgnoreStyle() {
        super.doIgnoreStyle();
        String headerStyle = FormModelUtil.getAttribute(getDomElement(), "headerStyle");
        // use a default background color unless the header style defines one
        try {
            Display display = PlatformUI.getWorkbench().getDisplay();
            if(headerStyle != null) {
                // The check is a case-insensitive substring test: a headerStyle of "color:red"
                // gets the default colour, while "Background-Color:blue" keeps its own.
                if(headerStyle.toLowerCase().indexOf("background-color") == -1) {
                    backgroundColor = new Color(display, BACKGROUND_COLOR);
                    cssStyle.setColor(12, backgroundColor);
                }
            } else {
                backgroundColor = new Color(display, BACKGROUND_COLOR);
                cssStyle.setColor(12, backgroundColor);   
            }
        } catch(NullPointerException ex) {
            // no workbench available
        }
        // This runs outside the try, so the length is set even when no workbench is available.
        cssStyle.setLength(32, BORDER_HEIGHT);
    }
}
